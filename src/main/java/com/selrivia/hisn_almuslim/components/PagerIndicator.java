/*
 * Draws one dot per ViewPager page in a row, enlarging dots near the current scroll position from
 * the inactive radius toward the active radius. Callers must call setViewPager and then
 * updateCount; updateCount reads the page count, allocates the per-dot radii and recomputes the
 * wrapped size. The host forwards scroll callbacks to onPageScrolled, which recomputes every
 * radius and redraws. onMeasure places the dot row inside the given space, and onDraw spaces the
 * dots mSpacing apart from its left edge.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selrivia.hisn_almuslim.R;

/**
 * A widget to provide a visual indicator of the current position in a ViewPager.
 * <p/>
 * Typically used together with {@link ViewPager} to show the current position. Lets
 * users know about the currently visible page.
 * <p/>
 * <p/>
 * To be used with ViewPager to provide a quick indication of where the currently active page
 * is in the context of the entire set. Dots are fixed distance apart.
 */
public class PagerIndicator extends View {

    /**
     * Pixel radii. They default to 3dp and 5dp, and XML attributes can override them.
     */
    private int mInactiveRadius, mActiveRadius;
    private int mCircleColor;

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        // onDraw reads the colour from the paint, not from mCircleColor, so both must change
        // together.
        mCirclePaint.setColor(circleColor);
        invalidate();
    }

    public int getInactiveRadius() {
        return mInactiveRadius;
    }

    public void setInactiveRadius(int inactiveRadius) {
        mInactiveRadius = inactiveRadius;
        invalidate();
    }

    public int getActiveRadius() {
        return mActiveRadius;
    }

    public void setActiveRadius(int activeRadius) {
        mActiveRadius = activeRadius;
        invalidate();
    }

    /**
     * Returns zero until updateCount has sized the bounds.
     */
    public int getHeightInPixels() {
        return mWrappedBounds.height();
    }

    /**
     * The size the dot row needs, padding included, with its origin at 0,0; onMeasure reads it.
     */
    private Rect mWrappedBounds;
    /**
     * The padded area the dots start from, set in onMeasure.
     */
    private Rect mDrawingBounds;

    private int mSpacing;
    private int mCount;

    /**
     * One radius per page, null until updateCount runs. Entries stay 0, so the dots are invisible,
     * until the first onPageScrolled.
     */
    private int[] mCirclesRadius;

    private Paint mCirclePaint;

    private ViewPager mViewPager;

    public PagerIndicator(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);

    }

    /**
     * Dp defaults are converted with the display density before XML overrides apply. Spacing is
     * then derived once; inactive 3px and active 5px give 4*3+5 = 17px between dot centres. The
     * radius setters do not recompute it.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        mCircleColor = Color.WHITE;
        mActiveRadius = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, displayMetrics);
        mInactiveRadius = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, displayMetrics);


        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.PagerIndicator, defStyle, 0);

            try {
                mInactiveRadius = a.getDimensionPixelSize(R.styleable.PagerIndicator_inactiveRadius, mInactiveRadius);
                mActiveRadius = a.getDimensionPixelSize(R.styleable.PagerIndicator_activeRadius, mActiveRadius);
                mCircleColor = a.getColor(R.styleable.PagerIndicator_circleColor, mCircleColor);

            } finally {
                a.recycle();
            }
        }

        // Set up the spacing and the paint.
        mSpacing = (mInactiveRadius * 4) + mActiveRadius;
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);

        mDrawingBounds = new Rect();
        mWrappedBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Ask for what we'd like...
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size.
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST takes the smaller of the wanted and allowed widths. UNSPECIFIED takes the
            // wanted width, and EXACTLY keeps the given one.
            widthSize = Math.min(mWrappedBounds.width(), widthSize);
        } else {
            widthSize = mWrappedBounds.width();
        }


        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size.
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(mWrappedBounds.height(), heightSize);
        } else {
            heightSize = mWrappedBounds.height();
        }

        // These coordinates are the top-left of the dot row. The drawing bounds are the wrapped
        // size minus padding, offset from here.
        int lowerX;
        int lowerY;

        // Any extra space is split evenly. For example, width 200, wrapped width 60 and left
        // padding 10 give lowerX = 10 + 70 = 80.
        if (widthSize <= mWrappedBounds.width()) {
            lowerX = getPaddingLeft();
        } else {
            lowerX = getPaddingLeft() +
                    (widthSize - mWrappedBounds.width()) / 2;
        }

        if (heightSize <= mWrappedBounds.height()) {
            lowerY = getPaddingTop();
        } else {
            lowerY = getPaddingTop() +
                    (heightSize - mWrappedBounds.height()) / 2;
        }

        //Work inside
        mDrawingBounds.set(lowerX, lowerY,
                lowerX + mWrappedBounds.width() - getPaddingRight() - getPaddingLeft(),
                lowerY + mWrappedBounds.height() - getPaddingTop() - getPaddingBottom());

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until both setViewPager and updateCount have run.
        if (mViewPager == null || mCirclesRadius == null)
            return;

        for (int loopCount = 0; loopCount < mCount; loopCount++) {
            // Dot centres run left to right. With left 80, active radius 5 and spacing 17, dot 2
            // sits at x = 80 + 5 + 34 = 119.
            float dX = mDrawingBounds.left + mActiveRadius + (mSpacing * loopCount);
            float dY = mDrawingBounds.top + mActiveRadius;
            canvas.drawCircle(dX, dY,
                    mCirclesRadius[loopCount], mCirclePaint);
        }
    }

    /**
     * Takes the same arguments as ViewPager's page-change callback, so the host forwards them
     * here. Each dot's closeness is 1 - |position + offset - i|.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mCirclesRadius != null) {
            for (int i = 0; i < mCirclesRadius.length; i++) {
                float pagePosition = position + positionOffset;
                // Both branches compute 1 - |pagePosition - i|, so closeness is 1 at the dot
                // itself and falls by 1 per page of distance.
                float result = i <= pagePosition ? 1 - (pagePosition - i) : 1 - (i - pagePosition);

                // Adds 0.05 and rounds to hundredths, then clamps to 0..1. At position 1 with
                // offset 0.5, dot 2 has closeness 0.5, giving r = 0.55. With radii 3 and 5 that
                // makes 3 + 2*0.55 = 4.1, truncated to 4.
                float r = Math.round((result * 100) + 5) / 100f;
                if (r > 1) r = 1;
                else if (r < 0) r = 0;

                mCirclesRadius[i] = (int) (mInactiveRadius + (mActiveRadius - mInactiveRadius) * r);
            }
        }


        invalidate();
    }

    private void updateWrappedBounds() {
        // Width is the gaps between dot centres plus one active diameter plus horizontal padding.
        // For example, 4 pages, spacing 17, active radius 5 and no padding give 3*17 + 10 = 61.
        // The max keeps zero pages from producing a negative gap count.
        mWrappedBounds.set(0, 0,
                (Math.max(mCount - 1, 0) * mSpacing) +
                        getPaddingRight() + getPaddingLeft() + (mActiveRadius * 2),
                getPaddingBottom() + getPaddingTop() + (mActiveRadius * 2)
        );

        // Makes onMeasure run again with the new wrapped size.
        requestLayout();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void updateCount() {
        // The pager must already have an adapter. Reallocating resets every radius to 0 until the
        // next onPageScrolled.
        mCount = mViewPager.getAdapter().getCount();
        mCirclesRadius = new int[mCount];
        updateWrappedBounds();
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageSelected(int position) {
    }

}
