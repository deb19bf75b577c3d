/*
 * Navigation tests plus package-visible helpers that other test classes use. startHome launches
 * the way the launcher would, while offline, and follow clicks a view, checks which activity that
 * click started and builds it. openEditor chains these to reach the editor for one grid position.
 * The creation test writes files straight into the save folder to check what My creation lists and
 * in what order.
 */
package com.dalnetra.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalnetra.firetextphotoframe.activities.FrameList;
import com.dalnetra.firetextphotoframe.activities.ImageEditingActivity;
import com.dalnetra.firetextphotoframe.activities.MainActivity;
import com.dalnetra.firetextphotoframe.activities.MyCreation;
import com.dalnetra.firetextphotoframe.utility.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start, a frame, the editor and its back button; My creation.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameListTest {

    /** Home as the launcher starts it, offline so no list server is asked. */
    static MainActivity startHome() {
        // Offline first, so Home sends no list request during setup.
        HomeScreenTest.setOnline(false);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Clicks the view and builds the activity the click started. */
    static <T extends Activity> T follow(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, next is null and this line throws; a different screen
        // fails the assert.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Start, then a tap on the frame at position: builds the editor the tap opened. */
    static ImageEditingActivity openEditor(int position) {
        FrameList frameList = follow(startHome(), R.id.llStart, FrameList.class);
        GridView grid = (GridView) frameList.findViewById(R.id.gv_frames);
        // getView builds a real cell, and performItemClick passes the position as both position
        // and id, as a tap would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Built from the intent the tap started, so the editor receives whatever extras FrameList
        // put in it.
        return Robolectric.buildActivity(ImageEditingActivity.class, shadowOf(frameList).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startChooseFrameOpensEditorAndBackReturnsToFrameList() {
        ImageEditingActivity editor = openEditor(2);
        ImageView frameView = (ImageView) editor.findViewById(R.id.iv_frm);
        // Position 2 maps to frame3, so the editor shows the frame picked from the grid.
        assertEquals(R.drawable.frame3, shadowOf(frameView.getDrawable()).getCreatedFromResId());

        follow(editor, R.id.iv_back_Edit, FrameList.class);
        // Back in the editor both opens FrameList and finishes the editor.
        assertEquals(true, editor.isFinishing());
    }

    @Test
    public void myCreationShowsSavedImagesNewestFirstOrNothing() throws Exception {
        GridView empty = (GridView) follow(startHome(), R.id.llMyCreation, MyCreation.class).findViewById(R.id.gv_creations);
        // With no saved files yet, the grid still gets an adapter, and it has zero items.
        assertEquals(0, empty.getAdapter().getCount());

        File folder = new File(Environment.getExternalStorageDirectory(), ImageUtils.appTag);
        folder.mkdirs();
        // Distinct modified times, 1,000,000 and 2,000,000 ms, set the expected newest-first
        // order.
        File older = writeFile(new File(folder, "20200101_000000.jpg"), 1000000L);
        File newer = writeFile(new File(folder, "20200102_000000.jpg"), 2000000L);
        // A non-image file with the latest time is left out, which keeps the count at 2.
        writeFile(new File(folder, "notes.txt"), 3000000L);
        GridView grid = (GridView) follow(startHome(), R.id.llMyCreation, MyCreation.class).findViewById(R.id.gv_creations);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(older, grid.getAdapter().getItem(1));
    }

    /**
     * Writes a four-byte body, sets the modified time and returns the file for the equality
     * checks.
     */
    private static File writeFile(File file, long modified) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        file.setLastModified(modified);
        return file;
    }
}
