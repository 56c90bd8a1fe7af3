/*
 * Holds a text size as an int preference, 100 unless XML or storage says otherwise, and edits it
 * with an MDFTextSize dialog bounded by min and max values read from XML (20 and 120 when absent).
 * The dialog is seeded with the current value. Only the positive button persists the dialog's
 * value and notifies listeners.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFTextSize;

public class TextSizePreference extends BaseDialogFragmentPreference {
    private int mDefaultValue = 100;

    /**
     * Field initialisers run in order, so this starts at 100 before any XML default or stored
     * value replaces it.
     */
    private int mCurrentValue = mDefaultValue;


    private int mMin = 20, mMax = 120;

    public TextSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPreferences);
        // Only attributes present in the XML are visited, so absent bounds keep their 20 and 120
        // defaults.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);

            switch (attr)
            {
                // min attribute
                case 8:
                    mMin = a.getInt(attr, mMin);
                    break;
                // max attribute
                case 7:
                    mMax = a.getInt(attr, mMax);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        return MDFTextSize.newInstance(mMin, mMax, mCurrentValue);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            // Falls back to mDefaultValue, which is 100 or the XML default cached by
            // onGetDefaultValue.
            mCurrentValue = getPersistedInt(mDefaultValue);
        }
        else {
            mCurrentValue = (Integer) defaultValue;
            persistInt(mCurrentValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        mDefaultValue = a.getInt(index, mDefaultValue);
        return mDefaultValue;

    }

    @Override
    public void onDialogButtonClick(DialogAction which)
    {
        if (which == DialogAction.POSITIVE) {
            // The field changes only on the positive button; other buttons leave the stored size
            // as it was.
            mCurrentValue = ((MDFTextSize)getDialogFragment()).getCurrentValue();
            persistInt(mCurrentValue);
            callChangeListener(mCurrentValue);
        }
    }
}
