/*
 * A counter shown either as a round tappable button tinted with the theme's primary colour or,
 * when not clickable, as a smaller label that wraps its text. setClickable() swaps the background,
 * size and margins together, and getHeightForPadding() reports the space this takes so other views
 * can leave room for it. setPosition() and the size changes edit the button's
 * RelativeLayout.LayoutParams, so it has to sit inside a RelativeLayout. Visibility changes
 * between VISIBLE and GONE animate in and out.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.TextUtils;
import com.selrivia.hisn_almuslim.utils.ThemeUtils;

public class CounterButton extends Button {
    private Animation mInAnimation    = null;
    private Animation mOutAnimation   = null;
    private int mFabSize;

    private Drawable mFabBackground,
                     mUnclickableBackground;

    /**
     * Margin on every side for the current clickable state; getHeightForPadding() depends on it.
     */
    private int      mMargins;

    public CounterButton(Context context) {
        super(context);
        init();
    }

    public CounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CounterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mInAnimation  = AnimationUtils.loadAnimation(getContext(), R.anim.fab_in);
        mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_out);

        int color = ThemeUtils.getThemeAttr(getContext(), R.attr.colorPrimary);
        mFabBackground = ContextCompat.getDrawable(getContext(), R.drawable.fab_bg_normal);
        // MULTIPLY tints the button background with the theme's primary colour.
        mFabBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        setBackground(mFabBackground);
        mUnclickableBackground = ContextCompat.getDrawable(getContext(), R.drawable.count_label_background);

        mMargins = getContext().getResources().getDimensionPixelSize(R.dimen.counter_clickable_margins);

        mFabSize = getContext().getResources().getDimensionPixelSize(R.dimen.fab_size);

        setGravity(Gravity.CENTER);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();

        // Without layout params, as before the view is placed in a parent, only clickability
        // changes and the look is left alone.
        if (params != null) {
            if (clickable) {
                setBackground(mFabBackground);
                mMargins = getContext().getResources().getDimensionPixelSize(R.dimen.counter_clickable_margins);
                // Clickable means a fixed square of fab_size; otherwise the label wraps its text.
                params.width = params.height = mFabSize;
            } else {
                setBackground(mUnclickableBackground);
                mMargins = getContext().getResources().getDimensionPixelSize(R.dimen.counter_unclickable_margins);
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }

            params.setMargins(mMargins, mMargins, mMargins, mMargins);

            setLayoutParams(params);
        }
    }

    public void updateCount(int count) {
        // Zero shows the done text; other counts are formatted and their digits converted for
        // display.
        if (count == 0)
            setText(getContext().getResources().getString(R.string.done));
        else setText(
            TextUtils.convertDigits(
                getContext(),
                String.format("%d", count),
                true
            )
        );
    }

    @Override
    public void setVisibility(int visibility) {
        // Animations run only on a real change between VISIBLE and GONE and only once they have
        // been loaded.
        if (getVisibility() != visibility &&
            mInAnimation != null && mOutAnimation != null) {
            if (visibility == View.GONE)
                startAnimation(mOutAnimation);
            else if (visibility == View.VISIBLE)
                startAnimation(mInAnimation);
        }

        super.setVisibility(visibility);
    }

    public int getHeightForPadding() {
        // The current height plus the margin above and below; with 16-pixel margins and a 56-pixel
        // button this is 88.
        return mMargins * 2 + (getBottom() - getTop());
    }
    
    public void setPosition(int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        // 0 aligns right, 1 centres, and 2 aligns left; any other value keeps the current rules.
        // Each case clears the other two rules so they do not combine.
        switch (position) {
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                break;
            case 1:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                break;
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                break;
            default: break;
        }
        setLayoutParams(params);
    }
}
