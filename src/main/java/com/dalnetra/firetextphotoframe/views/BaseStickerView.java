/*
 * One bitmap is placed, drawn and hit-tested through a single matrix, the sticker's whole
 * placement. setStickerBitmap clears the placed flag, and placeBitmap centres the bitmap as soon
 * as the view has a size, whether called from the setter or from onSizeChanged. onDraw and
 * onTouchEvent both take the mapped corners from corners(), so the border, controls and hit areas
 * follow any scale and rotation. Touches run a small mode machine: ACTION_DOWN picks delete,
 * handle, drag or pass-through, a second finger can turn a drag into zoom, and handle or zoom
 * rebuild the matrix from a snapshot taken at the gesture's start. The self type V lets the
 * listener receive the concrete subclass.
 */
package com.dalnetra.firetextphotoframe.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shared part of StickerView and TextStickerView: one bitmap drawn with its own matrix,
 * centred in a view that fills the sticker container. Touching the bitmap drags it; in edit mode a
 * border is drawn with a delete control on the top-left corner and a scale/rotate handle on the
 * bottom-right one. Two fingers also scale and rotate. A touch outside the bitmap and its controls
 * is not consumed, so it reaches the views below.
 */
public abstract class BaseStickerView<V extends BaseStickerView<V>> extends View {
    /** The editor's callbacks: a tap on the delete control, a touch out of edit mode, any touch. */
    public interface OperationListener<V> {
        /**
         * Fired on ACTION_UP only when the touch both began and ended on the delete control; the
         * view does not remove itself.
         */
        void onDeleteClick();

        /**
         * Fired after onTop, and only while inEdit is false; touch handling never sets inEdit, so
         * entering edit mode is left to the listener.
         */
        void onEdit(V stickerView);

        /**
         * Fired on every consumed ACTION_DOWN except on the delete control, right after
         * bringToFront.
         */
        void onTop(V stickerView);
    }

    /**
     * ACTION_DOWN or a second finger sets the mode, MOVE and UP read it, and lifting any finger or
     * cancelling resets it to MODE_NONE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_HANDLE = 2;
    /**
     * Entered only from MODE_DRAG, and only when exactly two pointers are down.
     */
    private static final int MODE_ZOOM = 3;
    /**
     * Waits for ACTION_UP to confirm; moves in this mode leave the bitmap unchanged.
     */
    private static final int MODE_DELETE = 4;

    private OperationListener<V> operationListener;
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates; drawing, corner positions and hit tests all read it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot taken at the start of a handle or two-finger gesture; each move rebuilds from it,
     * so scale and angle are measured from the gesture's start rather than piling up move by move.
     */
    private final Matrix savedMatrix = new Matrix();
    private boolean inEdit;
    // False until the bitmap has been centred in a laid-out view.
    private boolean placed;
    private int mode = MODE_NONE;
    /**
     * Previous pointer position during a drag; each move translates by the change since then.
     */
    private float lastX;
    private float lastY;
    /**
     * Distance at gesture start, from pivot to finger for the handle and between the fingers for
     * zoom; a zero value skips the move so nothing divides by zero.
     */
    private float startDistance;
    private float startAngle;
    /**
     * Midpoint of the top-left and bottom-right corners, which stays the bitmap's centre under any
     * scale and rotation because the matrix keeps midpoints; captured once per gesture.
     */
    private float pivotX;
    private float pivotY;
    /**
     * 12 dp in pixels: the radius of both controls and of their touch area, and half the margin
     * placeBitmap leaves; for example 24 px at density 2.
     */
    private final float controlRadius;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseStickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        this.controlRadius = 12.0f * density;
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f * density);
        this.borderPaint.setColor(Color.WHITE);
        this.deletePaint.setColor(Color.RED);
        this.handlePaint.setColor(Color.BLUE);
        this.markPaint.setStyle(Paint.Style.STROKE);
        this.markPaint.setStrokeWidth(2.0f * density);
        this.markPaint.setColor(Color.WHITE);
    }

    public void setOperationListener(OperationListener<V> operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Clearing placed makes the new bitmap re-centre even after an earlier one was placed; if the
     * view has no size yet, onSizeChanged does it later. A null bitmap draws nothing and ignores
     * touches.
     */
    protected void setStickerBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.placed = false;
        this.placeBitmap();
        this.invalidate();
    }

    /**
     * Changes only what is drawn and whether the controls answer touches; the placement stays as
     * it is.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        this.invalidate();
    }

    /**
     * Centres the bitmap once the view has a size. It is scaled down only when it would not fit
     * with its controls inside the view.
     */
    private void placeBitmap() {
        // Runs once per bitmap: because placed stays true, later size changes do not move it
        // again.
        if (this.placed || this.bitmap == null || this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }
        float room = 2.0f * this.controlRadius;
        // Example: view 400x300, radius 12, bitmap 500x200 gives room 24 and scale min(1,
        // min(376/500, 276/200)) = min(1, 0.752) = 0.752; a 100x100 bitmap gives min(1, 3.76,
        // 2.76) = 1, so a bitmap is never enlarged.
        float scale = Math.min(1.0f, Math.min((this.getWidth() - room) / this.bitmap.getWidth(), (this.getHeight() - room) / this.bitmap.getHeight()));
        this.matrix.reset();
        this.matrix.postScale(scale, scale);
        // Translating after scaling centres the scaled size; with the numbers above, x = (400 -
        // 376) / 2 = 12 and y = (300 - 150.4) / 2 = 74.8.
        this.matrix.postTranslate((this.getWidth() - this.bitmap.getWidth() * scale) / 2.0f, (this.getHeight() - this.bitmap.getHeight() * scale) / 2.0f);
        this.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places a bitmap that was set before the first layout, which placeBitmap skipped while
        // the size was zero.
        this.placeBitmap();
    }

    /** The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        // Callers read c[0], c[1] for the delete control and c[4], c[5] for the handle; a non-null
        // bitmap is needed, and both callers check for it first.
        float[] points = new float[]{0.0f, 0.0f, w, 0.0f, w, h, 0.0f, h};
        this.matrix.mapPoints(points);
        return points;
    }

    /**
     * Maps the touch back into bitmap space with the inverse matrix, so the test follows rotation
     * and scale; a matrix that cannot be inverted, as after a scale of zero, counts as a miss.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!this.matrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return point[0] >= 0.0f && point[0] <= this.bitmap.getWidth() && point[1] >= 0.0f && point[1] <= this.bitmap.getHeight();
    }

    private boolean onControl(float x, float y, float controlX, float controlY) {
        // Controls answer only in edit mode, so outside it a touch on a corner falls through to
        // the bitmap test.
        return this.inEdit && Math.hypot(x - controlX, y - controlY) <= this.controlRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null) {
            return;
        }
        // Drawn before the edit check, so the bitmap shows in and out of edit mode.
        canvas.drawBitmap(this.bitmap, this.matrix, this.bitmapPaint);
        if (!this.inEdit) {
            return;
        }
        // The border is a path through the mapped corners rather than a rect, so it turns with the
        // bitmap.
        float[] c = this.corners();
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        border.lineTo(c[2], c[3]);
        border.lineTo(c[4], c[5]);
        border.lineTo(c[6], c[7]);
        border.close();
        canvas.drawPath(border, this.borderPaint);
        // Delete control: a red circle with a white X.
        float r = this.controlRadius;
        // m, 45% of the radius, sizes both the arms of the X and the inner ring.
        float m = r * 0.45f;
        canvas.drawCircle(c[0], c[1], r, this.deletePaint);
        canvas.drawLine(c[0] - m, c[1] - m, c[0] + m, c[1] + m, this.markPaint);
        canvas.drawLine(c[0] - m, c[1] + m, c[0] + m, c[1] - m, this.markPaint);
        // Scale/rotate handle: a blue circle with a white ring.
        canvas.drawCircle(c[4], c[5], r, this.handlePaint);
        canvas.drawCircle(c[4], c[5], m, this.markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null) {
            // Without a bitmap every touch goes on to the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Computed once per event for the control tests and the pivot.
        float[] c = this.corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The delete control is tested first, so it wins where it overlaps the bitmap;
                // pressing it skips bringToFront and the listener calls.
                if (this.onControl(x, y, c[0], c[1])) {
                    this.mode = MODE_DELETE;
                    return true;
                }
                if (this.onControl(x, y, c[4], c[5])) {
                    this.mode = MODE_HANDLE;
                    this.savedMatrix.set(this.matrix);
                    // The pivot is the bitmap centre; on a move, the scale is the current
                    // finger-to-centre distance over the start one, so 100 px at the start and 150
                    // px now gives 1.5.
                    this.pivotX = (c[0] + c[4]) / 2.0f;
                    this.pivotY = (c[1] + c[5]) / 2.0f;
                    this.startDistance = (float)Math.hypot(x - this.pivotX, y - this.pivotY);
                    this.startAngle = this.angle(this.pivotX, this.pivotY, x, y);
                } else if (this.onBitmap(x, y)) {
                    this.mode = MODE_DRAG;
                    this.lastX = x;
                    this.lastY = y;
                } else {
                    // Outside the sticker: left for the views below.
                    this.mode = MODE_NONE;
                    return false;
                }
                // Raises this sticker above its siblings, so it draws on top and is offered later
                // touches first.
                this.bringToFront();
                if (this.operationListener != null) {
                    // The unchecked cast holds because each subclass passes itself as V.
                    this.operationListener.onTop((V) this);
                    if (!this.inEdit) {
                        this.operationListener.onEdit((V) this);
                    }
                }
                this.invalidate();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger counts only after a drag began; a handle or delete press ignores
                // it.
                if (this.mode == MODE_DRAG && event.getPointerCount() == 2) {
                    this.mode = MODE_ZOOM;
                    this.savedMatrix.set(this.matrix);
                    this.pivotX = (c[0] + c[4]) / 2.0f;
                    this.pivotY = (c[1] + c[5]) / 2.0f;
                    this.startDistance = this.spacing(event);
                    // The start angle runs from finger 0 to finger 1, the same order each move
                    // uses.
                    this.startAngle = this.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.mode == MODE_DRAG) {
                    // Dragging applies each change to the live matrix, unlike handle and zoom,
                    // which restart from savedMatrix.
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                    this.lastX = x;
                    this.lastY = y;
                } else if (this.mode == MODE_HANDLE && this.startDistance > 0.0f) {
                    float scale = (float)Math.hypot(x - this.pivotX, y - this.pivotY) / this.startDistance;
                    this.scaleAndRotate(scale, this.angle(this.pivotX, this.pivotY, x, y) - this.startAngle);
                } else if (this.mode == MODE_ZOOM && event.getPointerCount() >= 2 && this.startDistance > 0.0f) {
                    float scale = this.spacing(event) / this.startDistance;
                    this.scaleAndRotate(scale, this.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - this.startAngle);
                }
                // Redraws after every move, even in MODE_NONE or MODE_DELETE, where nothing
                // changed.
                this.invalidate();
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The remaining finger does nothing until a new touch starts.
                this.mode = MODE_NONE;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Delete fires only if the finger is still on the control when lifted, so sliding
                // off cancels it; the listener gets no reference to this view.
                if (this.mode == MODE_DELETE && this.onControl(x, y, c[0], c[1])) {
                    this.mode = MODE_NONE;
                    if (this.operationListener != null) {
                        this.operationListener.onDeleteClick();
                    }
                    return true;
                }
                this.mode = MODE_NONE;
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture keeps whatever matrix the moves had already set.
                this.mode = MODE_NONE;
                return true;
            }
            default: {
                // Other actions are consumed without effect.
                return true;
            }
        }
    }

    /** Sets the matrix to the one saved at the touch's start, scaled and rotated about the centre. */
    private void scaleAndRotate(float scale, float degrees) {
        this.matrix.set(this.savedMatrix);
        // Scale then rotation, both about the same pivot, so the centre stays put; scale 2 with 30
        // degrees gives twice the size at touch-down, turned 30 degrees further.
        this.matrix.postScale(scale, scale, this.pivotX, this.pivotY);
        this.matrix.postRotate(degrees, this.pivotX, this.pivotY);
    }

    private float spacing(MotionEvent event) {
        // Distance between the first two pointers; callers make sure at least two are down.
        return (float)Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float angle(float fromX, float fromY, float toX, float toY) {
        // With y growing downward, a finger moving clockwise raises the angle, which matches the
        // turn direction of postRotate; a jump of 360 across the ±180 boundary gives the same
        // rotation.
        return (float)Math.toDegrees(Math.atan2(toY - fromY, toX - fromX));
    }
}
