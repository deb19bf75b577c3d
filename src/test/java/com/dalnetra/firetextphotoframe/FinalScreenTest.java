/*
 * Drives the real flow through the editor's Save to the final screen, then checks its preview,
 * share buttons, home button and related-app grid. saveFromEditor chains helpers from
 * FrameListTest and ImageEditorTest and returns the intent each test builds the screen from. The
 * grid test switches among the in-memory AppState list, a loopback server from
 * HomeScreenTest.serve and the stored exit_json entry; the After method restores the static
 * AppState fields it changes.
 */
package com.dalnetra.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnetra.firetextphotoframe.activities.ImageEditingActivity;
import com.dalnetra.firetextphotoframe.activities.ImageSaveFinalActivity;
import com.dalnetra.firetextphotoframe.activities.MainActivity;
import com.dalnetra.firetextphotoframe.data.AppState;
import com.dalnetra.firetextphotoframe.data.ConfigStore;
import com.dalnetra.firetextphotoframe.data.FrameItem;
import com.dalnetra.firetextphotoframe.utility.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The final screen, reached through Start, a frame, a picked photo and Save.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {
    /**
     * Two-entry list body used both as a server response and as the stored exit_json; only names
     * and links are given.
     */
    private static final String APPS = "{\"data\":[{\"name\":\"A\",\"link\":\"x\"},{\"name\":\"B\",\"link\":\"y\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the instance is made, before any test changes it, so resetAppState can put the
     * default source back.
     */
    private final String appListSource = AppState.appListSource;

    @After
    public void resetAppState() {
        // AppState is static and outlives each test, so a leftover list would let the next test
        // skip its fetch.
        AppState.appList = new ArrayList<>();
        AppState.appListSource = appListSource;
    }

    /** Start (offline), the first frame, a picked photo, Save; returns the intent that opens the final screen. */
    private Intent saveFromEditor() throws Exception {
        Activity editor = FrameListTest.openEditor(0);
        ImageEditorTest.pickPhoto(editor);
        // Granted before the Save click so this test's save goes straight on to the final screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.ivSave).performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void savedImageIsPreviewedSharedAndLeft() throws Exception {
        ImageSaveFinalActivity screen = Robolectric.buildActivity(ImageSaveFinalActivity.class, saveFromEditor()).setup().get();
        File saved = new File(ImageEditingActivity.savedImagePath);
        // A non-empty file shows Save wrote the image before the final screen opened.
        assertTrue(saved.length() > 0);
        BitmapDrawable preview = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_Show_Image)).getDrawable();
        // assertSame checks that the preview shows the very bitmap the editor kept in its static
        // field, not a copy read back from disk.
        assertSame(ImageEditingActivity.savedBitmap, preview.getBitmap());

        // Unresolved packages make startActivity throw, as for an app not installed.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.iv_Whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        // Turned off again so later starts are recorded rather than resolved.
        shadowOf(app).checkActivities(false);

        screen.findViewById(R.id.iv_Facebook).performClick();
        // The share intent itself is started, aimed at one package, with the saved file as the
        // stream and the fixed text built from ImageUtils.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(ImageUtils.appName + " Create By : " + ImageUtils.storeUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        ((EditText) screen.findViewById(R.id.share_Detail)).setText("My frame");
        screen.findViewById(R.id.tv_more).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("My frame", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        screen.onBackPressed();
        // Back leaves the screen open; only iv_Home leaves it.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.iv_Home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Both flags clear the task, so Home becomes the only activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void relatedGridComesFromCacheServerOrStoredConfig() throws Exception {
        // One intent serves several screens, each built fresh so it reads the AppState and
        // connectivity of that moment.
        Intent toFinal = saveFromEditor();
        HomeScreenTest.setOnline(true);
        // A non-empty list already in memory is shown without any request.
        AppState.appList = new ArrayList<>(Arrays.asList(new FrameItem("a", "", "x"), new FrameItem("b", "", "y")));
        assertEquals(2, related(toFinal).getAdapter().getItemCount());

        // Emptied so the next screen has to fetch from the list source.
        AppState.appList = new ArrayList<>();
        HttpServer server = HomeScreenTest.serve(Collections.singletonMap("/apps.json", APPS), new HashMap<>());
        try {
            AppState.appListSource = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
            RecyclerView fetched = related(toFinal);
            // The fetch finishes on another thread, so the main looper is pumped until the adapter
            // appears.
            HomeScreenTest.waitUntil(() -> fetched.getAdapter() != null);
            // The fetched list also lands in AppState.appList, in response order.
            assertEquals("B", AppState.appList.get(1).getName());
            assertEquals(2, fetched.getAdapter().getItemCount());
        } finally {
            // Stopped in finally so a failed assert does not leave the server running.
            server.stop(0);
        }

        // Offline: from the stored "exit_json", reloaded on a connectivity change.
        HomeScreenTest.setOnline(false);
        RecyclerView offline = related(toFinal);
        // Offline with nothing stored yet: there is no adapter at all, not an empty one.
        assertNull(offline.getAdapter());
        ConfigStore.getInstance(app).putString("exit_json", APPS);
        // The screen reloads the stored entry when a connectivity broadcast arrives; idling the
        // main looper delivers the broadcast to its receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, offline.getAdapter().getItemCount());
    }

    private RecyclerView related(Intent toFinal) {
        return (RecyclerView) Robolectric.buildActivity(ImageSaveFinalActivity.class, toFinal).setup().get().findViewById(R.id.rvRelatedVideo);
    }
}
