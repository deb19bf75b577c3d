/*
 * Runs a small state machine (none, drag, zoom) driven by the event's masked action. A down event
 * captures the photo's current image matrix and start point, and a second finger records the
 * spacing and midpoint. Each move rebuilds the matrix from savedMatrix plus one translation or
 * scale, so changes never compound across moves. The matrix is written back to the ImageView after
 * every event.
 */
package com.dalnetra.firetextphotoframe.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnetra.firetextphotoframe.EditStateListener;

/**
 * The editor photo's touch listener. Every touch first clears the stickers' edit mode; one finger
 * then drags the photo and two fingers zoom it about their midpoint, through the ImageView's image
 * matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    // Two fingers closer than this many pixels give no usable zoom ratio.
    private static final float MIN_SPACING = 10.0f;

    private final EditStateListener editStateListener;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startSpacing;
    private int mode = MODE_NONE;

    public ImageTouchListener(EditStateListener editStateListener) {
        this.editStateListener = editStateListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView)view;
        // Called before the drawable check, so stickers leave edit mode even when no photo is
        // loaded.
        this.editStateListener.clearEditState();
        if (imageView.getDrawable() == null) {
            // No photo yet: keep the view's own scale type, so the photo loaded later is fitted.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Starts from where the photo is shown now: for a fitted scale type that is the
                // matrix the ImageView computed, which MATRIX then keeps.
                this.matrix.set(imageView.getImageMatrix());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.savedMatrix.set(this.matrix);
                this.start.set(event.getX(), event.getY());
                this.mode = MODE_DRAG;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.startSpacing = this.spacing(event);
                if (this.startSpacing > MIN_SPACING) {
                    // Saves the matrix as dragged so far, so the zoom starts from where the photo
                    // is now.
                    this.savedMatrix.set(this.matrix);
                    this.mid.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                    this.mode = MODE_ZOOM;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.mode == MODE_DRAG) {
                    this.matrix.set(this.savedMatrix);
                    // Example: a finger that went down at (100, 100) and is now at (130, 90) moves
                    // the photo 30px right and 10px up from its position at the down event.
                    this.matrix.postTranslate(event.getX() - this.start.x, event.getY() - this.start.y);
                } else if (this.mode == MODE_ZOOM) {
                    float spacing = this.spacing(event);
                    // Below the threshold the matrix keeps its last value, and the division below
                    // is skipped.
                    if (spacing > MIN_SPACING) {
                        // Example: fingers 100px apart at the second down and 150px apart now give
                        // a scale of 1.5, applied about the midpoint recorded at that down, not
                        // the current one.
                        float scale = spacing / this.startSpacing;
                        this.matrix.set(this.savedMatrix);
                        this.matrix.postScale(scale, scale, this.mid.x, this.mid.y);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Lifting any finger ends the gesture; a remaining finger does not drag until a
                // new down event.
                this.mode = MODE_NONE;
                break;
            }
            default: {
                break;
            }
        }
        // Applied on every event, including up and ignored actions, where it just repeats the
        // current matrix.
        imageView.setImageMatrix(this.matrix);
        // Returning true consumes the event, so the view keeps receiving the gesture's later
        // events.
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float)Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
