/*
 * Holds the matrix that ImageView applies under ScaleType.MATRIX. fitImage resets it whenever the
 * picture or the view size changes. ScaleListener multiplies it on each pinch step reported by the
 * ScaleGestureDetector, then keepInView shifts it back into place. fitScale and currentScale track
 * the scale so that zoom can be clamped; every touch goes to the detector, so a one-finger drag
 * does nothing.
 */
package com.valvilio.recipe.android.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms its picture with a pinch. The picture starts fitted and centred in the
 * view; a pinch scales it about the fingers' focus, from the fitted size up to MAX_ZOOM times
 * it, and keeps it centred or edge to edge within the view.
 */
public class TouchImageView extends ImageView {

    /**
     * The upper bound, as a multiple of the fitted scale: a fitted scale of 0.5 allows up to 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    /**
     * The scale the matrix applies now; it is kept in step with the matrix so that each pinch step
     * can work out a relative factor.
     */
    private float currentScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        // MATRIX makes ImageView draw through the image matrix, which the methods below set.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap is fitted again, which drops any zoom.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are 0 before the first layout, so fitImage does its work once this call
        // arrives.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claims every touch so that the detector sees the whole gesture, including the second
        // finger.
        return true;
    }

    /**
     * Scales the picture to fit the view and centres it. Nothing happens until the view has a
     * size and a picture.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // The smaller ratio fits the whole picture: 2000x1000 in a 1000x1000 view gives min(0.5,
        // 1.0) = 0.5.
        fitScale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        currentScale = fitScale;
        matrix.setScale(fitScale, fitScale);
        // Centres the picture: in that example the picture is 1000x500, so x moves by 0 and y by
        // (1000 - 500) / 2 = 250.
        matrix.postTranslate((getWidth() - imageWidth * fitScale) / 2f, (getHeight() - imageHeight * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, and otherwise closes any
     * gap between its edge and the view's edge.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        // The picture's bounds mapped through the current matrix give where it sits on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
    }

    private static float correction(float start, float end, float viewSize) {
        // The picture fits on this axis, so the offset moves its middle to the view's middle. 600
        // wide starting at 100 in 1000 gives (1000 - 600) / 2 - 100 = 100.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        // The picture is larger than the view: a gap at the start edge is closed by moving back by
        // start, and a gap at the end edge by moving forward.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return true;
            }
            // Clamped between the fitted scale and MAX_ZOOM times it. With fitScale 0.5 and
            // currentScale 1.8, a factor of 1.5 would give 2.7 but stops at 2.0.
            float newScale = Math.max(fitScale, Math.min(currentScale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
            // A relative factor, because postScale multiplies the existing matrix; in that example
            // 2.0 / 1.8 ≈ 1.11.
            float factor = newScale / currentScale;
            currentScale = newScale;
            // Scaling about the focus keeps the point under the fingers in place until keepInView
            // shifts the picture.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInView();
            setImageMatrix(matrix);
            return true;
        }
    }
}
