/*
 * Builds an OK/Cancel material dialog whose custom view holds a message, a seek bar and a value
 * label. The arguments are read in onCreateDialog, and because a seek bar starts at zero, the
 * min..max range is shifted so that progress 0 means min. Every progress change, including the one
 * made while setting up, goes through updateValue, which keeps mCurrentValue and the label in
 * step. The owner reads getCurrentValue when it learns of the positive button.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.databinding.DialogRangeBinding;
import com.selrivia.hisn_almuslim.utils.TextUtils;

/**
 * Dialog for choosing an int between min and max on a seek bar, shown through a pattern whose
 * VALUE_TOKEN is replaced by the value. getCurrentValue returns the last value picked.
 */
public class MDFRange extends BaseDialogFragment {
    /**
     * Placeholder in the pattern that each display of the value replaces; every occurrence is
     * replaced.
     */
    public static final String VALUE_TOKEN = "[v]";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_MIN = "min";
    private static final String KEY_MAX = "max";
    private static final String KEY_VAL = "val";
    /**
     * Filled in onCreateDialog from the arguments. The max is only needed to size the bar, so it
     * is not kept.
     */
    private int mMin;
    private int mCurrentValue;
    private String mPattern;

    public static MDFRange newInstance(String title, String message, String pattern,
                                       int min, int max, int current) {
        MDFRange fragment = new MDFRange();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_PATTERN, pattern);
        args.putInt(KEY_MIN, min);
        args.putInt(KEY_MAX, max);
        args.putInt(KEY_VAL, current);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mMin = getArguments().getInt(KEY_MIN);
        mCurrentValue = getArguments().getInt(KEY_VAL);
        mPattern = getArguments().getString(KEY_PATTERN);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // A missing title becomes an empty string, while a missing message is set as null below.
        builder.title(getArguments().getString(KEY_TITLE, ""))
                .positiveText(R.string.dialog_positive_text_ok)
                .negativeText(R.string.dialog_negative_text_cancel)
                .customView(R.layout.dialog_range, true);

        // enhancedBuild routes the button clicks to the listener, and the custom view only exists
        // once the dialog has been built.
        MaterialDialog dialog = enhancedBuild(builder);
        final DialogRangeBinding binding = DialogRangeBinding.bind(dialog.getCustomView());

        binding.tvMessage.setText(getArguments().getString(KEY_MESSAGE));
        // The seek bar starts at zero, so the range is shifted by mMin.
        binding.seekBar.setMax(getArguments().getInt(KEY_MAX) - mMin);
        // Worked example: with min 5, max 60 and current 20, the bar's max is 55 and its progress
        // is 15.
        binding.seekBar.setProgress(mCurrentValue - mMin);
        // Reads the progress back from the bar instead of reusing the computed one, so a current
        // value outside the range shows whatever the bar clamped it to.
        updateValue(binding.seekBar.getProgress(), binding.tvValue);

        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, from the user or from code, so the label never lags
                // behind the bar.
                updateValue(progress, binding.tvValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return dialog;
    }

    private void updateValue(int progress, TextView valueTxt) {
        // Undoes the shift made when setting up: progress 15 with min 5 gives 20.
        mCurrentValue = mMin + progress;
        String value = String.valueOf(mCurrentValue);
        // With the pattern "[v] minutes" the value 20 reads "20 minutes"; with no pattern only the
        // number is shown. TextUtils.convertDigits then converts the digits of the result.
        valueTxt.setText(TextUtils.convertDigits(getActivity(),
                mPattern == null ? value : mPattern.replace(VALUE_TOKEN, value), true));
    }

    /**
     * Gives the last value the bar showed, whichever button closed the dialog, so callers read it
     * only after a positive click.
     */
    public int getCurrentValue() {
        return mCurrentValue;
    }
}
