/*
 * A text label that shows a count message and hides itself one second after the last show() call.
 * setVisibility() is overridden to play the in or out animation whenever the view changes between
 * VISIBLE and GONE, which is how both show() and the delayed hide animate. Each show() cancels the
 * pending hide and posts a new one, so quick repeated counts keep the label up.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.TextUtils;

public class CountToast extends AppCompatTextView {
    private final static int sDefaultSuspendTime = 1000;

    private Animation mInAnimation;
    private Animation mOutAnimation;

    private Handler mHandler;
    private Runnable mFinishRun;

    private String mFixText;
    private String mDoneText;

    public CountToast(Context context) {
        super(context);
        init();
    }

    public CountToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setVisibility(int visibility) {
        // Animations play only on a real change and only once init() has loaded them; INVISIBLE
        // changes visibility without animating.
        if (getVisibility() != visibility && mInAnimation != null && mOutAnimation != null) {
            if (visibility == View.GONE)
                startAnimation(mOutAnimation);
            else if (visibility == View.VISIBLE)
                startAnimation(mInAnimation);
        }

        super.setVisibility(visibility);
    }

    void init() {
        mFinishRun = new Runnable() {
            @Override
            public void run() {
                CountToast.this.setVisibility(View.GONE);
            }
        };
        mHandler = new Handler();

        mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.count_toast_in);
        mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.count_toast_out);

        mFixText = getContext().getString(R.string.count_toast_text);
        mDoneText = getContext().getString(R.string.done);
    }

    public void show(int n) {
        if (n > 0) {
            // The template's "[n]" is replaced by the number and its digits are converted for the
            // locale. Example: 3 gives the template with 3 in place of "[n]". Zero or a negative
            // count shows the done text instead.
            setText(
                TextUtils.convertDigits(
                    getContext(),
                    TextUtils.replaceString(mFixText, "[n]", Integer.toString(n))
                )
            );
        } else {
            setText(mDoneText);
        }

        if (getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);

        // Replacing the pending hide means the one second is always counted from the latest call.
        mHandler.removeCallbacks(mFinishRun);
        mHandler.postDelayed(mFinishRun, sDefaultSuspendTime);
    }
}
