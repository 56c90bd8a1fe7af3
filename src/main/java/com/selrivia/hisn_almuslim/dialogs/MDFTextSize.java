/*
 * A settings dialog lets the user pick a text size on a SeekBar. It shows the value as a
 * percentage and resizes a sample text as the slider moves. newInstance puts the min, max and
 * current values into the fragment arguments. onCreateDialog reads them back, builds a
 * MaterialDialog with a custom layout, sizes the preview once and wires the slider to
 * updateDialog. updateDialog records each chosen value, and getCurrentValue returns that value to
 * the caller.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.TextUtils;

public class MDFTextSize extends BaseDialogFragment {
    private static final String KEY_MIN = "min";
    private static final String KEY_MAX = "max";
    private static final String KEY_VAL = "val";
    /**
     * Offset between slider progress and the real value, because the SeekBar range starts at zero.
     */
    private int mMin;
    /**
     * Starts at the argument value and is overwritten on every slider change.
     */
    private int mCurrentValue;

    /**
     * The values go into the arguments Bundle, which Android keeps when it recreates the fragment,
     * so onCreateDialog can always read them back.
     */
    public static MDFTextSize newInstance(int min, int max, int current) {
        MDFTextSize fragment = new MDFTextSize();
        Bundle args = new Bundle();
        args.putInt(KEY_MIN, min);
        args.putInt(KEY_MAX, max);
        args.putInt(KEY_VAL, current);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int MAX = getArguments().getInt(KEY_MAX);
        mMin = getArguments().getInt(KEY_MIN);
        mCurrentValue = getArguments().getInt(KEY_VAL);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.text_size)
                .positiveText(R.string.dialog_positive_text_ok)
                .negativeText(R.string.dialog_negative_text_cancel)
                .customView(R.layout.dialog_text_size, false);

        MaterialDialog dialog = enhancedBuild(builder);
        final View view = dialog.getCustomView();

        SeekBar seekBar = view.findViewById(R.id.seek_bar);
        final TextView percentageTxt = view.findViewById(R.id.tv_percentage);
        final TextView previewTxt = view.findViewById(R.id.tv_preview);
        final int defaultSize = getContext().getResources().getDimensionPixelSize(R.dimen.default_text_size);

        previewTxt.setTypeface(TextUtils.getCustomFont(getActivity()));
        // The preview is first set to the largest allowed size so that its line height is measured
        // at that size.
        previewTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtils.computeTextSize(MAX, defaultSize));

        ViewGroup.LayoutParams lp = previewTxt.getLayoutParams();
        // The preview height is fixed at 1.5 lines of the largest size, so moving the slider never
        // changes the dialog height.
        lp.height = (int)(previewTxt.getLineHeight() * 1.5);
        previewTxt.setLayoutParams(lp);

        // The range is shifted to start at zero. For example, min 50, max 200 and current 100 give
        // setMax(150) and setProgress(50), and updateDialog adds 50 back to get 100.
        seekBar.setMax(MAX - mMin);
        seekBar.setProgress(mCurrentValue - mMin);

        // The listener is not attached yet, so this call fills the label and preview for the
        // starting value.
        updateDialog(seekBar.getProgress(), defaultSize, percentageTxt, previewTxt);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDialog(progress, defaultSize, percentageTxt, previewTxt);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //empty
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //empty
            }
        });
        return dialog;
    }

    /**
     * Turns progress back into a value by adding mMin, then shows it as, for example, "100%" with
     * localized digits. It sizes the preview from that value and the default pixel size.
     */
    public void updateDialog(int progress, int defaultSize, TextView percentageTxt, TextView previewTxt) {
        final int val = mMin + progress;

        percentageTxt.setText(TextUtils.convertDigits(getActivity(), String.format("%s%%", val), true));
        previewTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtils.computeTextSize(val, defaultSize));
        // Kept so getCurrentValue reports the last slider position.
        mCurrentValue = val;
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }
}
