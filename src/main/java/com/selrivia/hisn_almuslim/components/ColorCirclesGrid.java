/*
 * A selectable grid of colour circles that is sized, drawn and hit-tested by hand. init() reads
 * the XML attributes, converts dp defaults to pixels and computes the grid's full size in
 * mWrappedBounds; onMeasure() sizes the view from that and works out the left offset that centres
 * the grid. onDraw() places each circle by its index and records its square in mCircleBounds, and
 * onTouchEvent() hit-tests against those squares, so touches only find circles after at least one
 * draw. A press highlights a circle, and lifting on the same circle selects it and reports its
 * index and primary colour.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selrivia.hisn_almuslim.R;

public class ColorCirclesGrid extends View {


    /**
     * Primary colours are the fill of each circle and the values reported; a secondary colour at
     * the same index draws the outer ring and the hollow centre.
     */
    private int[] mColorListPrimary;
    private int[] mColorListSecondary;
    private int mColumns;
    private int mCirclesSpacing;
    private int mCircleRadius;
    private int mStrokeWidth;

    /**
     * Drawn centred on the selected circle; it is never scaled.
     */
    private Bitmap mTickBitmap;

    private Paint mCirclePaint;

    /**
     * One square per primary colour, refilled on each draw; mWrappedBounds holds the whole grid's
     * size from (0,0).
     */
    private Rect[] mCircleBounds;
    private Rect mWrappedBounds;

    /**
     * mLeft is the horizontal offset set in onMeasure(); mTop is not used by drawing.
     */
    private int mLeft, mTop;


    /**
     * Index of the chosen circle, or -1 when none.
     */
    private int mSelectedCircle = -1;
    /**
     * Index of the circle being pressed; it is drawn filled like the selection while the finger is
     * down, and falls back to mSelectedCircle when the press is dropped.
     */
    private int mTouchedCircle = -1;

    private OnColorChangedListener mListener;

    public ColorCirclesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorCirclesGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public OnColorChangedListener getOnColorChangeListener() {
        return mListener;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public int getSelectedColor() {
        // With no selection (-1), or the first circle selected, index 0 is read, so the first
        // colour comes back either way.
        return mColorListPrimary[mSelectedCircle <= 0 ? 0 : mSelectedCircle];
    }

    public void setSelectedColor(int color) {
        // The loop does not stop at a match, so with duplicate colours the last one wins; no match
        // leaves the selection as it was. No redraw is requested here.
        for (int i = 0; i < mColorListPrimary.length; i++)
            if (mColorListPrimary[i] == color)
                mSelectedCircle = i;
    }

    public void setSelectedColorByIndex(int index) {
        // Both indexes are set so the chosen circle does not look like a pending press.
        mSelectedCircle = index;
        mTouchedCircle = index;
        invalidate();
    }

    public int[] getColorListPrimary() {
        return mColorListPrimary;
    }

    /**
     * Renews the hit-test array and redraws. The measured size is computed in init() and is not
     * recomputed here.
     */
    public void setColorListPrimary(int[] array) {
        mColorListPrimary = array;
        mCircleBounds = new Rect[array.length];
        for (int i = 0; i < mCircleBounds.length; i++)
            mCircleBounds[i] = new Rect();
        invalidate();
    }

    public int[] getColorListSecondary() {
        return mColorListSecondary;
    }

    public void setColorListSecondary(int[] array) {
        mColorListSecondary = array;
        invalidate();
    }
    
    public int getColumns() {
        return mColumns;
    }

    public void setColumns(int columns) {
        mColumns = columns;
        invalidate();
    }

    public int getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleRadius(int radius) {
        mCircleRadius = radius;
        invalidate();
    }

    public int getCirclesSpacing() {
        return mCirclesSpacing;
    }

    public void setCirclesSpacing(int spacing) {
        mCirclesSpacing = spacing;
        invalidate();
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        invalidate();
    }

    public void setTickDrawable(int resId) {
        // Only vector and bitmap drawables are used; any other kind leaves the tick unchanged.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable instanceof VectorDrawable)
            setTickDrawable((VectorDrawable) drawable);
        else if (drawable instanceof BitmapDrawable)
            setTickDrawable((BitmapDrawable) drawable);
    }

    public void setTickDrawable(BitmapDrawable drawable) {
        mTickBitmap = drawable.getBitmap();
    }

    public void setTickDrawable(VectorDrawable drawable) {
        // The vector is rasterised once at its intrinsic size, so later size changes to the view
        // do not affect it.
        mTickBitmap = Bitmap.createBitmap(
            drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(mTickBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
    }


    private void init(Context context, AttributeSet attrs) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mColorListPrimary = new int[0];
        mColorListSecondary = new int[0];

        mColumns                      = 3;
        // Defaults of 12 dp spacing, 26 dp radius and 7 dp stroke; at density 2 they become 24, 52
        // and 14 pixels.
        mCirclesSpacing               = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
        mCircleRadius                 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, displayMetrics);
        mStrokeWidth                  = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,  displayMetrics);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorCirclesGrid);
            try {
                int attr;
                // Only attributes actually set in XML are returned by getIndexCount(), so any not
                // set keep the defaults above.
                for (int i = a.getIndexCount() - 1; i >= 0; i--) {
                    attr = a.getIndex(i);

                    if (attr == R.styleable.ColorCirclesGrid_tickDrawable) {
                        int id = a.getResourceId(attr, 0);

                        if (id != 0) setTickDrawable(id);
                    } else if (attr == R.styleable.ColorCirclesGrid_colorListPrimary) {
                        int id = a.getResourceId(attr, 0);

                        if (id != 0) mColorListPrimary = getResources().getIntArray(id);
                    } else if (attr == R.styleable.ColorCirclesGrid_colorListSecondary) {
                        int id = a.getResourceId(attr, 0);

                        if (id != 0) mColorListSecondary = getResources().getIntArray(id);
                    } else if (attr == R.styleable.ColorCirclesGrid_circleRadius) {
                        mCircleRadius = a.getDimensionPixelSize(
                            attr,
                            (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 26, displayMetrics
                            )
                        );
                    } else if (attr == R.styleable.ColorCirclesGrid_circlesSpacing) {
                        mCirclesSpacing = a.getDimensionPixelSize(
                            attr,
                            (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics
                            )
                        );
                    } else if (attr == R.styleable.ColorCirclesGrid_strokeWidth) {
                        mStrokeWidth = a.getDimensionPixelSize(
                            attr,
                            (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics
                            )
                        );
                    } else if (attr == R.styleable.ColorCirclesGrid_columns)
                        mColumns = a.getInt(attr, 3);
                }
            } finally {
                a.recycle();
            }
        }

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);

        mCircleBounds = new Rect[mColorListPrimary.length];
        for (int i = 0; i < mCircleBounds.length; i++)
            mCircleBounds[i] = new Rect();

        // Example with 8 colours, 3 columns, radius 26 and spacing 12 pixels: rows = ceil(8 / 3) =
        // 3, width = 3*52 + 2*12 = 180 and height also 180.
        int    columns = mColumns,
               rows    = (int)Math.ceil((double)mColorListPrimary.length / mColumns),
               left    = 0,
               top     = 0,
               right   = columns * mCircleRadius * 2 + (columns - 1) * mCirclesSpacing,
               bottom  = rows * mCircleRadius * 2 + (rows - 1) * mCirclesSpacing;

        mWrappedBounds = new Rect(left, top, right, bottom);

        setHapticFeedbackEnabled(true);
        setClickable(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int widthSize;
        int heightSize;

        // EXACTLY takes the parent's size, AT_MOST caps the grid size at the limit, and
        // UNSPECIFIED uses the grid size as it is.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            if (widthMode == View.MeasureSpec.AT_MOST) {
                widthSize = Math.min(mWrappedBounds.width(), desiredWidth);
            } else {
                widthSize = mWrappedBounds.width();
            }
        } else {
            widthSize = desiredWidth;
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            if (heightMode == View.MeasureSpec.AT_MOST) {
                heightSize = Math.min(mWrappedBounds.height(), desiredHeight);
            } else {
                heightSize = mWrappedBounds.height();
            }
        } else {
            heightSize = desiredHeight;
        }

        // Center the grid horizontally
        mLeft = widthSize / 2 - mWrappedBounds.width() / 2;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x, y;
        for (int i = 0; i < mColorListPrimary.length; i++) {
            // Each step is one diameter plus spacing; with radius 26 and spacing 12, index 4 of 3
            // columns sits at column 1, row 1, so x = mLeft + 64 and y = 64.
            x = mLeft + (mCircleRadius * 2 + mCirclesSpacing) * (i % mColumns);
            y = (mCircleRadius * 2 + mCirclesSpacing) * (i / mColumns);

            // Used when no secondary colour exists for this index.
            int secondaryColor = Color.WHITE;
            if (i < mColorListSecondary.length)
                secondaryColor = mColorListSecondary[i];

            mCirclePaint.setColor(secondaryColor);
            // Three circles are stacked: secondary at full radius, primary at radius minus stroke,
            // then secondary again at radius minus two strokes on circles neither selected nor
            // pressed. With radius 26 and stroke 7 that leaves a primary ring between radii 12 and
            // 19, while selected or pressed circles show a solid primary disc.
            canvas.drawCircle(x + mCircleRadius, y + mCircleRadius, mCircleRadius, mCirclePaint);
            int color = mColorListPrimary[i];
            mCirclePaint.setColor(color);
            mCircleBounds[i].set(x, y, x + mCircleRadius * 2, y + mCircleRadius * 2);
            canvas.drawCircle(
                x + mCircleRadius,
                y + mCircleRadius,
                mCircleRadius - mStrokeWidth,
                mCirclePaint
            );


            if (i != mSelectedCircle && i != mTouchedCircle) {
                mCirclePaint.setColor(secondaryColor);
                canvas.drawCircle(
                    x + mCircleRadius,
                    y + mCircleRadius,
                    mCircleRadius - 2 * mStrokeWidth,
                    mCirclePaint
                );
            }

            if (i == mSelectedCircle) {
                // The paint still holds this circle's primary colour; for a bitmap only its alpha
                // matters.
                canvas.drawBitmap(
                    mTickBitmap,
                    x + mCircleRadius - mTickBitmap.getWidth() / 2,
                    y + mCircleRadius - mTickBitmap.getHeight() / 2,
                    mCirclePaint
                );
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int circle = getTouchedCircle((int)event.getX(), (int)event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true only for a press on a circle keeps the gesture here; other
                // presses are left to View.
                if (circle >= 0) {
                    mTouchedCircle = circle;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the pressed circle drops the press, so lifting elsewhere selects
                // nothing.
                if (circle != mTouchedCircle) {
                    // cancel click
                    mTouchedCircle = mSelectedCircle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchedCircle = mSelectedCircle;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Selects only when the finger lifts on the circle it pressed and that circle is
                // not already chosen, so tapping the current selection reports nothing. The
                // listener's boolean result is ignored.
                if (circle == mTouchedCircle && mTouchedCircle != mSelectedCircle) {
                    mSelectedCircle = mTouchedCircle;
                    invalidate();
                    performClick();

                    playSoundEffect(SoundEffectConstants.CLICK);

                    if (mListener != null)
                        mListener.onColorChanged(mSelectedCircle, mColorListPrimary[mSelectedCircle]);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private int getTouchedCircle(int x, int y) {
        // The squares include their edges and are tested in index order, so a point in a square's
        // corner outside the circle still counts.
        for (int i = 0; i < mCircleBounds.length; i++)
            if (x >= mCircleBounds[i].left && x <= mCircleBounds[i].right &&
                y >= mCircleBounds[i].top  && y <= mCircleBounds[i].bottom)
                return i;

        return -1;
    }

    public interface OnColorChangedListener {
        boolean onColorChanged(int colorIndex, int color);
    }
}
