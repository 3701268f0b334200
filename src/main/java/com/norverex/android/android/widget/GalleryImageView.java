/*
 * Displays an image that can be dragged with one finger and pinch-zoomed with two, by editing a
 * transformation matrix instead of relying on a scale type. The view listens to its own touches.
 * Each gesture starts from a snapshot in savedMatrix and rebuilds displayMatrix from it, so
 * movement is measured from where the gesture began. centerImage resets both matrices and fits the
 * drawable on every size change and every new bitmap. setImageMatrix is overridden so
 * displayMatrix always matches the matrix given to the base view.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norverex.common.Logger;

public class GalleryImageView extends ImageView implements View.OnTouchListener {

    private static final String TAG = GalleryImageView.class.getSimpleName();

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Minimum finger spacing, in pixels, before two touches start or update a zoom.
     */
    private static final int PINCH_DISTANCE = 10;

    private int mode = NONE;

    // Remember some things for dragging.
    private Matrix displayMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF startPoint = new PointF();

    // Remember some things for zooming.
    private PointF midPoint = new PointF();

    /**
     * Finger spacing captured when the zoom began; the zoom factor is the current spacing divided
     * by it.
     */
    private float oldDist = 1f;

    public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public GalleryImageView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    /**
     * Determine the space between the first two finger touches
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called while a second finger is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }


    private void centerImage() {
        // Get the image in case it's a drawable...
        Drawable d = getDrawable();

        // Reset display matrix that'll hold scale and position settings.
        displayMatrix = new Matrix();
        savedMatrix = new Matrix();

        if (d != null) {
            // Center the image to begin with, they can zoom it out themselves.
            startPoint.x = getMeasuredWidth() / 2 - d.getIntrinsicWidth() / 2;
            startPoint.y = getMeasuredHeight() / 2 - d.getIntrinsicHeight() / 2;
            // Example: a 400x300 view and an 800x200 drawable give an offset of (-200, 50). The
            // width ratio 0.5 is the only one below 1, so the image is halved about (200, 150) and
            // spans the full width.
            displayMatrix.postTranslate(startPoint.x, startPoint.y);

            float scale = 1f;
            // Scale the image only if it's bigger than the view.
            if (getMeasuredWidth() < d.getIntrinsicWidth()) {
                scale = (float) getMeasuredWidth() / d.getIntrinsicWidth();
            }

            // The smaller ratio wins so both dimensions fit; a drawable smaller than the view
            // keeps scale 1 and is never enlarged.
            if (getMeasuredHeight() < d.getIntrinsicHeight()) {
                float s2 = (float) getMeasuredHeight() / d.getIntrinsicHeight();
                if (s2 < scale) {
                    scale = s2;
                }
            }

            if (scale != 1f) {
                // Scale relative to the center of the view
                displayMatrix.postScale(scale, scale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            }

            // Set the initial matrix.
            setImageMatrix(displayMatrix);
        }

    }

    /**
     * Calculate the mid point between the first two fingers
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public Matrix getImageMatrix() {
        // Returns the live displayMatrix object rather than a copy.
        return displayMatrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Re-fits on every size change, discarding any pan or zoom.
        centerImage();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Snapshot taken at touch-down. Each move rebuilds from it using the total offset
                // since startPoint, so offsets never build up across events.
                savedMatrix.set(displayMatrix);
                startPoint.set(event.getX(), event.getY());
                Logger.debug(TAG, "mode=DRAG");
                mode = DRAG;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; later moves do nothing until a new
                // touch-down or a second finger.
                mode = NONE;
                Logger.debug(TAG, "mode=NONE");
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                float dist = spacing(event);
                Logger.trace(TAG, "oldDist=" + dist);
                // Fingers closer than PINCH_DISTANCE leave the current mode unchanged.
                if (dist > PINCH_DISTANCE) {
                    oldDist = dist;
                    savedMatrix.set(displayMatrix);
                    calculateMidPoint(midPoint, event);
                    mode = ZOOM;
                    Logger.debug(TAG, "mode=ZOOM");
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    displayMatrix.set(savedMatrix);
                    displayMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Logger.trace(TAG, "newDist=" + newDist);
                    if (newDist > PINCH_DISTANCE) {
                        displayMatrix.set(savedMatrix);
                        // Example: oldDist 100 and newDist 150 give a 1.5x zoom about the midpoint
                        // captured when the second finger went down.
                        float scale = (newDist / oldDist);
                        displayMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        // Applied after every event, even ones that changed nothing; returning true keeps this
        // view receiving the rest of the gesture.
        setImageMatrix(displayMatrix);
        return true;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Keeps displayMatrix the same object the base ImageView uses, so gestures continue from
        // any matrix set from outside.
        displayMatrix = matrix;
        super.setImageMatrix(displayMatrix);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // Intercept the setting of the image so we can handle touches for moving it around when it's in 
        // matrix mode rather than any defined scale types.
        super.setImageBitmap(bm);
        // The image matrix only takes effect in MATRIX scale type; centerImage then fits the new
        // bitmap.
        setScaleType(ScaleType.MATRIX);
        centerImage();

        setOnTouchListener(this);
    }
}
