/*
 * Zooms the view itself with a pinch. Every touch goes to a ScaleGestureDetector. Its onScale
 * moves the pivot to the fingers' focus point and multiplies the zoom, which setZoom clamps and
 * applies as the view's scale.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers, between 1x and 5x.
 */
public class TouchImageView extends ImageView {

    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                // Factors compound: at zoom 2 a factor of 1.5 gives 3, while at 4 it gives 6,
                // which is held at 5.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(zoom, 5f));
        setScaleX(this.zoom);
        setScaleY(this.zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture after the first finger
        // goes down.
        return true;
    }
}
