/*
 * Feeds hand-built MotionEvents to the editor's views, to check which sticker takes a touch, how
 * stickers move, come to the top and delete, and how the photo's matrix follows a drag or a pinch.
 * The editor is built directly with a frame extra, on a fixed 360x640 dp screen, so the sticker
 * container has a known size. Most touches go to main_frm, so the layout decides which child
 * receives each one. cx and cy hold the container's centre, where new stickers are placed.
 */
package com.dalnetra.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnetra.firetextphotoframe.activities.ImageEditingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The stickers' touch rules and the photo's drag and zoom, in the editor. Stickers are 160 px
 * squares placed centred, so the delete control is 80 px up and left of the centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StickerTouchTest {
    private ImageEditingActivity editor;
    private View mainLayout;
    private FrameLayout container;
    /**
     * Read after setup(), once layout has given the container its size.
     */
    private float cx;
    private float cy;

    @Before
    public void openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditingActivity.class)
                .putExtra("FrmID", R.drawable.frame1);
        editor = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        mainLayout = editor.findViewById(R.id.main_frm);
        container = (FrameLayout) editor.findViewById(R.id.fl_Sticker);
        cx = container.getWidth() / 2f;
        cy = container.getHeight() / 2f;
    }

    /** Taps a thumbnail of the sticker strip and returns the sticker it placed. */
    private View placeSticker(int position) {
        AdapterView<?> strip = (AdapterView<?>) editor.findViewById(R.id.grid_Sticker);
        strip.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Dispatches one event; xy holds x, y for each finger. */
    private static boolean touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private void tap(float x, float y) {
        touch(mainLayout, MotionEvent.ACTION_DOWN, x, y);
        touch(mainLayout, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void stickersMoveComeToTopAndDeleteOneInEditAtATime() {
        // Placed second, so second is on top at index 1.
        View first = placeSticker(0);
        View second = placeSticker(1);
        // Nothing drawn at the corner: the touch is left for the views below.
        assertFalse(touch(second, MotionEvent.ACTION_DOWN, 5, 5));
        assertFalse(touch(container, MotionEvent.ACTION_DOWN, 5, 5));

        // Drag the second (top) sticker 100 px down and right.
        touch(mainLayout, MotionEvent.ACTION_DOWN, cx, cy);
        touch(mainLayout, MotionEvent.ACTION_MOVE, cx + 100, cy + 100);
        touch(mainLayout, MotionEvent.ACTION_UP, cx + 100, cy + 100);

        // Where only the first one now is, it takes the touch, comes to the top and into edit.
        tap(cx - 60, cy - 60);
        assertSame(first, container.getChildAt(1));

        // Its delete control removes it.
        tap(cx - 80, cy - 80);
        assertEquals(1, container.getChildCount());
        assertSame(second, container.getChildAt(0));

        // The second left edit mode when the first entered it: a tap on its delete control's
        // place only puts it back in edit; the next tap deletes it.
        tap(cx + 20, cy + 20);
        assertEquals(1, container.getChildCount());
        tap(cx + 20, cy + 20);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void photoDragsAndZoomsFromWhereItIsShownAndClearsEditMode() {
        placeSticker(0);
        ImageView photo = (ImageView) editor.findViewById(R.id.iv_img);
        // shown records the matrix that the scale type produced, before any touch.
        photo.setImageResource(R.mipmap.s2);
        shadowOf(Looper.getMainLooper()).idle();
        float[] shown = new float[9];
        photo.getImageMatrix().getValues(shown);

        // One finger drags by (30, 40).
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 50);
        touch(photo, MotionEvent.ACTION_UP, 40, 50);
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        float[] dragged = new float[9];
        photo.getImageMatrix().getValues(dragged);
        assertEquals(shown[Matrix.MSCALE_X], dragged[Matrix.MSCALE_X], 0.01f);
        assertEquals(shown[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(shown[Matrix.MTRANS_Y] + 40, dragged[Matrix.MTRANS_Y], 0.01f);

        // Two fingers moving twice as far apart double the scale.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, secondDown, 10, 10, 110, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 10, 10, 210, 10);
        float[] zoomed = new float[9];
        photo.getImageMatrix().getValues(zoomed);
        assertEquals(shown[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01f);

        // The photo's touches cleared the sticker's edit mode: its delete control's place does not delete.
        tap(cx - 80, cy - 80);
        assertEquals(1, container.getChildCount());
    }
}
