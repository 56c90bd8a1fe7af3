/*
 * Stores an int chosen in an MDFRange dialog. The constructor reads max, min and the display
 * pattern from the XML attributes. Each click sends the preference's title, summary, bounds and
 * current value to a new dialog. A positive click reads the dialog's value back, persists it and
 * then tells the change listener. The stored int is loaded, or the XML default is written, through
 * the usual onGetDefaultValue and onSetInitialValue pair.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFRange;

/**
 * Keeps an int between the min and max attributes, picked on a seek bar; the valuePattern
 * attribute shows the value, e.g. "45 minutes".
 */
public class RangePreference extends BaseDialogFragmentPreference {
    /**
     * The attributes of the RangePreference styleable, in the ascending id order
     * obtainStyledAttributes needs.
     */
    private static final int[] ATTRS = {R.attr.max, R.attr.min, R.attr.valuePattern};

    /**
     * Bounds read once in the constructor and passed to every dialog.
     */
    private int mMin, mMax;
    private String mPattern;
    /**
     * Updated by onGetDefaultValue when the XML has a default, and used when no int has been
     * stored yet.
     */
    private int mDefaultValue = 0;
    private int mCurrentValue;

    public RangePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Indexes follow the ATTRS order: 0 is max (default 100), 1 is min (default 0) and 2 is
        // the pattern (null when absent).
        mMax = a.getInt(0, 100);
        mMin = a.getInt(1, 0);
        mPattern = a.getString(2);
        a.recycle();
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        CharSequence title = getTitle(), message = getSummary();
        // The summary becomes the dialog's message, and the dialog starts at the value currently
        // held.
        return MDFRange.newInstance(title == null ? null : title.toString(),
                message == null ? null : message.toString(), mPattern, mMin, mMax, mCurrentValue);
    }

    @Override
    public void onDialogButtonClick(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            // Reads the value of the dialog that was just shown; cancelling leaves the stored
            // value as it was.
            mCurrentValue = ((MDFRange) getDialogFragment()).getCurrentValue();
            persistInt(mCurrentValue);
            // The value is persisted before the change listener hears of it, and the listener's
            // result does not undo the write.
            callChangeListener(mCurrentValue);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Loads the stored int, falling back to the XML default if there is one, otherwise 0.
            mCurrentValue = getPersistedInt(mDefaultValue);
        } else {
            mCurrentValue = (Integer) defaultValue;
            persistInt(mCurrentValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Keeps the XML default in mDefaultValue as well, so a later restore can fall back on it.
        mDefaultValue = a.getInt(index, mDefaultValue);
        return mDefaultValue;
    }
}
