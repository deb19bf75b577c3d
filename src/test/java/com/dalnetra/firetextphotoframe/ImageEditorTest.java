/*
 * Drives the photo editor through its own buttons under Robolectric with native graphics, and
 * checks only what a user would see: toasts, started activities, colour filters and child views.
 * Each test starts from a fresh editor made by the @Before method. Most tests call pickPhoto
 * first, because every tool only toasts until a photo is shown. Results come back through the
 * shadow's receiveResult and onRequestPermissionsResult, so the tests replay the request codes the
 * editor used: 5 for reading, 6 for writing, 2 for the gallery and 7 for text. pickPhoto is static
 * and takes any Activity, so code outside this class can call it.
 */
package com.dalnetra.firetextphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalnetra.firetextphotoframe.activities.AddTextActivity;
import com.dalnetra.firetextphotoframe.activities.FrameList;
import com.dalnetra.firetextphotoframe.activities.ImageEditingActivity;
import com.dalnetra.firetextphotoframe.activities.ImageSaveFinalActivity;
import com.dalnetra.firetextphotoframe.utility.ImageUtils;
import com.dalnetra.firetextphotoframe.views.StickerView;
import com.dalnetra.firetextphotoframe.views.TextStickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Editor jobs, reached as the app reaches them: home, Start, a frame, the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {
    /**
     * Used to grant permissions through its shadow, so the editor's later permission checks
     * succeed.
     */
    private Application app;
    private ImageEditingActivity editor;

    @Before
    public void openEditor() {
        app = RuntimeEnvironment.getApplication();
        // A new editor for every test, so no photo, filter or sticker carries over from another
        // test.
        editor = FrameListTest.openEditor(0);
    }

    /**
     * The cast is unchecked: T comes from the caller's target type, and a wrong type fails with
     * ClassCastException at the caller's assignment.
     */
    private <T extends View> T view(int id) {
        return (T) editor.findViewById(id);
    }

    /** Picks a small JPEG through the gallery button and waits for Glide to show it. */
    static void pickPhoto(Activity editor) throws Exception {
        // Granting first makes the gallery click go straight to the picker, not to the permission
        // request (code 5) tested below.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.iv_gallery).performClick();
        // receiveResult must be given this same intent, so the editor's result handler sees
        // request code 2.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 40x30 solid-colour JPEG on disk, so the loader has a file URI it can decode.
        File jpeg = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(jpeg);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        ImageView photo = (ImageView) editor.findViewById(R.id.iv_img);
        // Loading finishes off the main thread, so this polls: it idles the main looper and
        // sleeps, up to 100 × 20 ms = 2 s, and stops as soon as a drawable appears.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(photo.getDrawable());
    }

    /**
     * Copies the photo's colour filter into a ColorMatrix and returns its 20 floats, row by row
     * (R, G, B, A; 5 each). A null filter throws NullPointerException and a different filter type
     * throws ClassCastException, so check for no filter with getColorFilter directly.
     */
    private float[] filterOf(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) imageView.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    /**
     * A DOWN and an UP 10 ms apart at the same point, with meta state 0, sent to the given view.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void gallery_needsPermissionThenPhotoUnlocksTools() throws Exception {
        // With no photo, each of the four tools refuses with the same toast.
        int[] tools = {R.id.iv_text, R.id.iv_sticker, R.id.iv_brightness, R.id.iv_effect};
        for (int id : tools) {
            view(id).performClick();
            assertEquals("Select Photo...", ShadowToast.getTextOfLatestToast());
        }
        view(R.id.ivSave).performClick();
        assertEquals("Image is not selected ", ShadowToast.getTextOfLatestToast());
        view(R.id.iv_gallery).performClick();
        // An empty result comes first, as when the request is interrupted. The picker (code 2) is
        // expected only after the real grant.
        assertEquals(5, shadowOf(editor).getLastRequestedPermission().requestCode);
        editor.onRequestPermissionsResult(5, new String[0], new int[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(2, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        pickPhoto(editor);
        view(R.id.iv_sticker).performClick();
        assertEquals(View.VISIBLE, view(R.id.grid_Sticker).getVisibility());
    }

    @Test
    public void effects_eachThumbnailSetsItsOwnFilterAndIsMarked() throws Exception {
        pickPhoto(editor);
        view(R.id.iv_effect).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_effect_list).getVisibility());
        AdapterView<?> strip = view(R.id.hvEffect);
        // 19 entries: position 0 removes the filter, and positions 1 to 18 each set a matrix.
        assertEquals(19, strip.getAdapter().getCount());
        ImageView photo = view(R.id.iv_img);
        List<float[]> filters = new ArrayList<>();
        // Each new matrix is compared with every earlier one, which is 18 × 17 / 2 = 153
        // comparisons, so any two equal effects fail.
        for (int i = 1; i < 19; i++) {
            strip.performItemClick(null, i, i);
            float[] m = filterOf(photo);
            for (float[] other : filters) {
                assertFalse("effect " + i + " repeats one before it", Arrays.equals(m, other));
            }
            filters.add(m);
        }
        // The chosen thumbnail is padded (its coloured border shows), the others are not.
        assertTrue(strip.getAdapter().getView(18, null, strip).getPaddingLeft() > 0);
        assertEquals(0, strip.getAdapter().getView(17, null, strip).getPaddingLeft());
        // filterOf cannot read a null filter, so the cleared case is checked with getColorFilter
        // directly.
        strip.performItemClick(null, 0, 0);
        assertNull(photo.getColorFilter());
    }

    @Test
    public void brightness_seekBarShiftsColoursAround155() throws Exception {
        pickPhoto(editor);
        view(R.id.iv_brightness).performClick();
        SeekBar seek = view(R.id.seek_brightness);
        assertEquals(View.VISIBLE, seek.getVisibility());
        ImageView photo = view(R.id.iv_img);
        // The offset is progress − 155 on the R, G and B translation entries (m[4], m[9], m[14]),
        // and alpha's m[19] stays 0. For example 0 → −155, 255 → 100, and 155 → 0. The check is
        // exact (delta 0).
        int[] progress = {0, 255, 155};
        float[] offset = {-155, 100, 0};
        for (int i = 0; i < 3; i++) {
            seek.setProgress(progress[i]);
            float[] m = filterOf(photo);
            assertArrayEquals(new float[]{offset[i], offset[i], offset[i], 0}, new float[]{m[4], m[9], m[14], m[19]}, 0f);
        }
    }

    @Test
    public void sticker_tapOnThumbnailPlacesStickerAndHidesStrip() throws Exception {
        pickPhoto(editor);
        view(R.id.iv_sticker).performClick();
        // Lets the grid lay out, so child 0 has a position to tap.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> strip = view(R.id.grid_Sticker);
        assertEquals(20, strip.getAdapter().getCount());
        View thumb = strip.getChildAt(0);
        // A real touch at the thumbnail's centre, not performItemClick, so the grid's own touch
        // handling picks the item.
        tap(strip, thumb.getLeft() + thumb.getWidth() / 2f, thumb.getTop() + thumb.getHeight() / 2f);
        FrameLayout container = view(R.id.fl_Sticker);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof StickerView);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void text_returnsBitmapAsTextSticker_emptyTextOnlyToasts() throws Exception {
        pickPhoto(editor);
        view(R.id.iv_text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Robolectric does not start AddTextActivity, so the test builds it from the same intent
        // the editor sent.
        assertEquals(7, request.requestCode);
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        // Done with an empty field only toasts and leaves the screen open.
        addText.findViewById(R.id.btn_text_done).performClick();
        assertEquals("Enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());
        // textBitmap is a static field that outlives activities. Clearing it makes the later
        // assertNotNull prove that this click set it.
        AddTextActivity.textBitmap = null;
        ((EditText) addText.findViewById(R.id.et_add_text)).setText("Hello");
        addText.findViewById(R.id.btn_text_done).performClick();
        assertTrue(addText.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        assertNotNull(AddTextActivity.textBitmap);
        // Hands AddTextActivity's result back under code 7, and the editor adds a TextStickerView
        // as the last child of fl_Sticker.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(addText).getResultIntent());
        FrameLayout container = view(R.id.fl_Sticker);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof TextStickerView);
    }

    @Test
    public void save_asksOwnPermissionCodeAndGrantWritesJpegThenOpensFinal() throws Exception {
        pickPhoto(editor);
        File folder = new File(Environment.getExternalStorageDirectory(), ImageUtils.appTag);
        // Makes a plain file at the folder's path, so the folder cannot be created and the first
        // save fails.
        new FileOutputStream(folder).close(); // a file where the folder goes: the write fails
        view(R.id.ivSave).performClick();
        // Saving asks with its own code, 6, not the gallery's 5.
        assertEquals(6, shadowOf(editor).getLastRequestedPermission().requestCode);
        shadowOf(editor).getNextStartedActivity(); // the permission prompt
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.onRequestPermissionsResult(6, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals("Image is not saved", ShadowToast.getTextOfLatestToast());
        // peek leaves the queue as it is.
        assertEquals(Intent.ACTION_PICK, shadowOf(editor).peekNextStartedActivity().getAction()); // no final screen
        // With the blocking file gone, write permission is already held, so this click saves
        // without asking again.
        folder.delete();
        view(R.id.ivSave).performClick();
        File saved = new File(ImageEditingActivity.savedImagePath);
        assertEquals(folder, saved.getParentFile());
        FileInputStream in = new FileInputStream(saved);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file is a JPEG.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        assertEquals(ImageSaveFinalActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void back_returnsToFrameList() {
        // Back starts the frame list and finishes the editor.
        view(R.id.iv_back_Edit).performClick();
        assertEquals(FrameList.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
