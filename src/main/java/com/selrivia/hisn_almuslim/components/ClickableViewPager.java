/*
 * A ViewPager that watches touches on their way to its pages and reports taps to its click
 * listener, in single-tap or double-tap mode, without consuming any event. The press position is
 * saved on ACTION_DOWN and compared on ACTION_UP; a delayed Runnable on a Handler clears the tap
 * count when the next press comes too late. The position listener is told where the tap began
 * before the click is decided. Until setClickMethod() picks SINGLE_TAP or DOUBLE_TAP, the method
 * is 0, so only the position listener fires.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ClickableViewPager extends ViewPager {
    public static final int SINGLE_TAP = 1;
    public static final int DOUBLE_TAP = 2;

    private static final int SINGLE_TAP_DELAY = 850;
    private static final int DOUBLE_TAP_DELAY = 400;

    /**
     * Taps counted in double-tap mode, and the press coordinates in pixels taken on ACTION_DOWN.
     */
    private int mTapCount, mX, mY;
    private Handler mHandler;
    private Runnable mTapAction;
    private OnClickListener mOnClickListener;
    private OnTouchUpPositionListener mTouchPosListener;

    private int mClickMethod;

    // Vertical touch tolerance in dp, scaled to pixels in init()
    private int mSens = 8;

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Kept here as well because onInterceptTouchEvent() calls it directly and skips its work
        // while it is null.
        mOnClickListener = l;
    }

    public void setOnTouchUpPositionListener(OnTouchUpPositionListener listener) {
        mTouchPosListener = listener;
    }


    public ClickableViewPager(Context context) {
        super(context);
        init();
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        mSens = (int)(mSens * getResources().getDisplayMetrics().density);
        mTapCount = 0;
        mHandler = new Handler();
        // Clears the tap count. It is posted on each press, so a second tap counts only if it
        // lands before this runs.
        mTapAction = new Runnable() {
            @Override
            public void run() {
                // reset if passed
                mTapCount = 0;
            }
        };
    }

    public void setClickMethod(int method) {
        mClickMethod = method;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnClickListener != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = (int)ev.getX();
                mY = (int)ev.getY();

                // Each press schedules a reset of the tap count in place of the pending one. In
                // double-tap mode the second press must come within 400 ms of the first.
                mHandler.removeCallbacks(mTapAction);
                // Example in double-tap mode: press at 0 ms, lift at 100 ms (count 1), press at
                // 300 ms moves the reset to 700 ms, lift at 380 ms makes count 2 and clicks. A
                // second press at 450 ms would come after the reset at 400 ms, so it starts over
                // at 1.
                mHandler.postDelayed(
                    mTapAction,
                    mClickMethod == SINGLE_TAP ? SINGLE_TAP_DELAY : DOUBLE_TAP_DELAY
                );

                break;
            case MotionEvent.ACTION_UP:
                // Only vertical movement is compared, so a release within mSens pixels of the
                // press height counts as a tap.
                if (Math.abs(mY - ev.getY()) < mSens) {
                    if (mTouchPosListener != null) {
                        mTouchPosListener.onTouchAt(mX, mY);
                    }

                    if (mClickMethod == SINGLE_TAP) {
                        mOnClickListener.onClick(this);
                    } else if (mClickMethod == DOUBLE_TAP) {
                        ++mTapCount;
                        if (mTapCount == 2) {
                            mOnClickListener.onClick(this);
                            mTapCount = 0;
                        }
                    }
                }
            }
        }
        // The decision to intercept is always left to ViewPager, so paging keeps working.
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnTouchUpPositionListener {
        void onTouchAt(int x, int y);
    }
}
