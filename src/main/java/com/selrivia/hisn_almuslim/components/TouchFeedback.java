/*
 * Draws expanding, fading circles as touch feedback, with up to five alive at once in a ring of
 * slots. showCircle puts a new Circle in the next slot, replacing the oldest when all are used. It
 * then animates alpha from 250 to 0 and radius from 0 to 160dp over the given duration. Alpha
 * updates trigger redraws, and onDraw paints each live circle and frees its slot once its alpha
 * reaches 0.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.ThemeUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class TouchFeedback extends View {

    /**
     * In milliseconds, as passed to setDuration.
     */
    public static final int DEFAULT_DURATION = 800;
    private static final int MAX_CIRCLES = 5;
    private int mInitialRadius, mFinalRadius;
    private Paint mPaint;
    private Circle[] mCircles;
    /**
     * Starts at 0 and is incremented before use, so the first circle lands in slot 1.
     */
    private int mNewestSlot;

    public TouchFeedback(Context context) {
        super(context);
        init();
    }

    public TouchFeedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchFeedback(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCircles = new Circle[MAX_CIRCLES];
        mInitialRadius = 0;
        // 160dp converted to pixels with the display density.
        mFinalRadius = (int) (160 * getContext().getResources().getDisplayMetrics().density);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ThemeUtils.getThemeAttr(getContext(), R.attr.opaqueHighlight));
    }

    public void showCircle(int duration) {
        // Uses the view's centre in its own coordinates.
        showCircle((getRight() - getLeft()) / 2, (getBottom() - getTop()) / 2, duration);
    }

    public void showCircle(int x, int y, int duration) {
        mNewestSlot++;
        // Slots wrap around 0..4, so a sixth circle replaces the earliest one still stored.
        if (mNewestSlot >= MAX_CIRCLES)
            mNewestSlot = 0;

        final Circle circle = new Circle(x, y);

        mCircles[mNewestSlot] = circle;

        // ObjectAnimator sets the "alpha" and "radius" properties through Circle's setAlpha and
        // setRadius, so those public setters must keep these names.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(circle, "alpha", 250, 0).setDuration(duration);
        alphaAnim.start();
        alphaAnim.setInterpolator(new DecelerateInterpolator(1));
        ObjectAnimator radiusAnim = ObjectAnimator.ofInt(circle, "radius", mInitialRadius, mFinalRadius).setDuration(duration);
        radiusAnim.start();
        radiusAnim.setInterpolator(new DecelerateInterpolator(2));

        // Only the alpha animator invalidates. Both animators share one duration, so each redraw
        // also picks up the current radius.
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < MAX_CIRCLES; i++) {

            Circle circle = mCircles[i];
            if (circle == null)
                continue;

            mPaint.setAlpha(circle.getAlpha());
            canvas.drawCircle(mCircles[i].x, mCircles[i].y, mCircles[i].radius, mPaint);

            // The slot is freed only after the circle has been drawn at alpha 0.
            if (mCircles[i].alpha == 0)
                mCircles[i] = null;
        }
    }

    /**
     * Exposes its animated properties through public getters and setters so the animators can
     * drive them.
     */
    public class Circle {
        private final int x, y;
        private int radius;
        private int alpha = 255;

        public Circle(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }
    }
}
