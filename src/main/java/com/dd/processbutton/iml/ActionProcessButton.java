/*
 * Draws a progress indicator inside a ProcessButton in one of two ways: a strip along the bottom
 * edge whose width follows getProgress()/getMaxProgress(), or an endless animation rendered by the
 * nested EndlessDrawer. drawProgress() is the entry point; it restores the normal background and
 * then dispatches on mode, which starts as ENDLESS. The drawer is created on the first endless
 * draw, laid out against the measured size, given the four holo colours and started.
 * onSizeChanged() re-lays it out after that. While animating, EndlessDrawer keeps its own clock
 * and keeps invalidating the view, so new frames keep coming without outside calls.
 */
package com.dd.processbutton.iml;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.dd.processbutton.ProcessButton;
import com.dd.processbutton.R;

/**
 * Button that shows progression of some process.
 */
public class ActionProcessButton extends ProcessButton {

    private Mode mode;
    private EndlessDrawer endlessDrawer;
    private int blueColor;
    private int greenColor;
    private int orangeColor;
    private int redColor;

    public enum Mode {
        PROGRESS,
        ENDLESS
    }

    public ActionProcessButton(Context context) {
        super(context);
        setupColors(context);
    }

    public ActionProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupColors(context);
    }

    public ActionProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupColors(context);
    }

    /**
     * Every constructor calls this after the superclass constructor, so the mode default and the
     * four colours are set before any draw.
     */
    private void setupColors(Context context) {
        Resources res = context.getResources();

        mode = Mode.ENDLESS;
        blueColor = res.getColor(R.color.holo_blue_bright);
        greenColor = res.getColor(R.color.holo_green_light);
        orangeColor = res.getColor(R.color.holo_orange_light);
        redColor = res.getColor(R.color.holo_red_light);
    }

    private void drawLineProgress(Canvas canvas) {
        // Uses float division. For example, progress 30 of 100 on a view 400 px wide and 100 px
        // tall gives a width of 120 and bounds (0, 95, 120, 100), a strip 5% of the height tall.
        float scale = (float)getProgress() / getMaxProgress();
        float width = scale * getMeasuredWidth();
        int bottom = (int)(getMeasuredHeight() - 0.05 * getMeasuredHeight());
        getProgressDrawable().setBounds(0, bottom, (int)width, getMeasuredHeight());
        getProgressDrawable().draw(canvas);
    }

    private void drawEndless(Canvas canvas) {
        // The drawer needs measured dimensions for its bounds, so it is built on the first draw
        // rather than in the constructor.
        if (endlessDrawer == null) {
            endlessDrawer = new EndlessDrawer(this);
            layoutEndless();
            endlessDrawer.setColors(blueColor, greenColor, orangeColor, redColor);
            endlessDrawer.start();
        }
        // The animation is started even while progress is 0, but it is only painted once progress
        // is above 0.
        if (getProgress() > 0) {
            endlessDrawer.draw(canvas);
        }
    }

    private void layoutEndless() {
        // Gives a full-width strip along the bottom edge whose height is the layer_padding
        // dimension.
        double offsetPx = getDimension(R.dimen.layer_padding);
        int bottom = (int)(getMeasuredHeight() - offsetPx);
        endlessDrawer.setBounds(0, bottom, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void drawProgress(Canvas canvas) {
        // Compares by reference, so the background is reset only when a different drawable has
        // replaced it.
        if (getBackground() != getNormalDrawable()) {
            setBackgroundDrawable(getNormalDrawable());
        }

        switch (mode) {
            case ENDLESS:
                drawEndless(canvas);
                break;

            case PROGRESS:
                drawLineProgress(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first endless draw there is no drawer yet; drawEndless() does that first
        // layout itself.
        if (endlessDrawer != null) {
            layoutEndless();
        }
    }

    /**
     * Takes effect on the next draw. The mode must not be null, because the switch in drawProgress() throws
     * on a null enum.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Drawer responsible for rendering endless process.
     */
    public static class EndlessDrawer {

        /**
         * Shared by all drawers; it eases both the circle growth and the fade.
         */
        private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        private long startTime;
        private long fadeStartTime;
        private boolean running;
        private View view;
        private final RectF layerRect = new RectF();

        // Parts colors, mutable and settable
        private int firstColor;
        private int secondColor;
        private int thirdColor;
        private int fourthColor;

        // Fraction of the center circle's radius
        private float fraction;

        // Paint to draw colored parts
        private final Paint paint = new Paint();

        // Border of the drawer
        private Rect bounds = new Rect();

        public EndlessDrawer(View view) {
            this.view = view;

            // Default palette of black with falling alpha. ActionProcessButton overwrites it
            // through setColors() straight after construction.
            firstColor = 0xB3000000;
            secondColor = 0x80000000;
            thirdColor = 0x4D000000;
            fourthColor = 0x1A000000;
        }

        /**
         * Translates to the centre and scales before drawing at the origin, so the radius is
         * centerX times the eased progress. At progress 1 the radius is half the bounds' width.
         * save/restore keeps the transform from leaking into later draws.
         */
        private void drawFadingCircle(Canvas canvas, float centerX, float centerY, int color,
                                      float progress) {
            paint.setColor(color);
            canvas.save();
            canvas.translate(centerX, centerY);
            float scale = interpolator.getInterpolation(progress);
            canvas.scale(scale, scale);
            canvas.drawCircle(0, 0, centerX, paint);
            canvas.restore();
        }

        private void drawCenterCircle(Canvas canvas, int centerX, int centerY) {
            paint.setColor(firstColor);
            // Only called when fraction is in (0, 1].
            canvas.drawCircle(centerX, centerY, centerX * fraction, paint);
        }

        void draw(Canvas canvas) {
            int width = bounds.width();
            int height = bounds.height();
            int cy = height / 2;
            int cx = width / 2;

            int saveCount = canvas.save();
            // Everything below is confined to the drawer's strip.
            canvas.clipRect(bounds);

            // With no animation running and no fade pending, at most the static centre circle is
            // shown.
            if (!running && fadeStartTime <= 0) {
                if (fraction > 0 && fraction <= 1) {
                    drawCenterCircle(canvas, cx, cy);
                }
            } else {
                long curTime = AnimationUtils.currentAnimationTimeMillis();

                long animationTime = curTime - startTime;

                // One cycle lasts 2000 ms and is split into four quarters of 25 units
                long progressTime = animationTime % 2000;
                long iteration = (animationTime) / 2000;

                // m runs from 0 to just under 100 across a cycle, so each quarter of 25 units
                // lasts 500 ms. For example, 2600 ms elapsed gives progressTime 600, iteration 1
                // and m 30.
                float m = progressTime / 20f;

                boolean isOpacityLayer = !running;

                // Once 1000 ms have passed since fadeStartTime, the timestamp is cleared and the
                // frame ends early. Otherwise a layer centred horizontally, widening with eased
                // time up to the full width, is saved with alpha 0.
                if (isOpacityLayer) {
                    if (curTime - fadeStartTime >= 1000) {
                        fadeStartTime = 0;
                        return;
                    }

                    float fadeFraction = (curTime - fadeStartTime) % 1000 / 10f / 100f;
                    float fadeProgress = interpolator.getInterpolation(fadeFraction) * (width / 2);

                    layerRect.set(cx - fadeProgress, 0, cx + fadeProgress, height);
                    canvas.saveLayerAlpha(layerRect, 0, 0);
                }

                // The whole first cycle uses firstColor as background. After that, the background
                // is the colour whose circle finished growing in the previous quarter; for
                // example, secondColor's circle reaches full size at m 50, and secondColor is the
                // background from 50 to 75.
                if (iteration == 0) {
                    canvas.drawColor(firstColor);
                } else {
                    if (m >= 0 && m < 25) {
                        canvas.drawColor(fourthColor);
                    } else if (m >= 25 && m < 50) {
                        canvas.drawColor(firstColor);
                    } else if (m >= 50 && m < 75) {
                        canvas.drawColor(secondColor);
                    } else {
                        canvas.drawColor(thirdColor);
                    }
                }

                // Each circle grows over 50 units (1000 ms), and a new one starts every 25 units,
                // so two circles overlap. firstColor's circle starts at m 75, reaches progress 0.5
                // at m 100 and finishes during the next cycle's 0 to 25. At m 30, only secondColor
                // (progress 0.6) and thirdColor (progress 0.1) are drawn. Circles drawn later land
                // on top.
                if (m >= 0 && m <= 25) {
                    drawFadingCircle(canvas, cx, cy, firstColor, (25 + m) * 2 / 100f);
                }

                if (m >= 0 && m <= 50) {
                    drawFadingCircle(canvas, cx, cy, secondColor, (2 * m) / 100f);
                }

                if (m >= 25 && m <= 75) {
                    drawFadingCircle(canvas, cx, cy, thirdColor, ((m - 25) * 2) / 100f);
                }

                if (m >= 50 && m <= 100) {
                    drawFadingCircle(canvas, cx, cy, fourthColor, ((m - 50) * 2) / 100f);
                }

                if (m >= 75 && m <= 100) {
                    drawFadingCircle(canvas, cx, cy, firstColor, ((m - 75) * 2) / 100f);
                }

                // Redraws the centre circle outside the fade layer so it stays visible above it.
                if (fraction > 0 && isOpacityLayer) {
                    canvas.restoreToCount(saveCount);
                    saveCount = canvas.save();
                    canvas.clipRect(bounds);
                    drawCenterCircle(canvas, cx, cy);
                }

                // Requests another frame, so the animation keeps going for as long as this branch
                // is taken.
                ViewCompat.postInvalidateOnAnimation(view);
            }

            canvas.restoreToCount(saveCount);
        }

        void start() {
            // Calling start() again while running keeps the original start time.
            if (!running) {
                fraction = 0f;
                startTime = AnimationUtils.currentAnimationTimeMillis();
                running = true;
                // postInvalidate may be called from outside the UI thread.
                view.postInvalidate();
            }
        }

        void setColors(int firstColor, int secondColor, int thirdColor, int fourthColor) {
            this.firstColor = firstColor;
            this.secondColor = secondColor;
            this.thirdColor = thirdColor;
            this.fourthColor = fourthColor;
        }

        /**
         * Copies into the existing Rect, which draw() reads on every frame.
         */
        void setBounds(int left, int top, int right, int bottom) {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }
    }
}
