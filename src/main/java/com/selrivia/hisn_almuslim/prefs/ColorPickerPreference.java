/*
 * Keeps a color as an int preference and edits it with an MDFColorPicker dialog seeded with the
 * current value. Only the positive button stores the picked color and notifies listeners.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFColorPicker;

public class ColorPickerPreference extends BaseDialogFragmentPreference {
    private int mCurrentValue;

    /**
     * Used only when the XML gives no default and nothing is persisted.
     */
    private int mDefaultValue = 0xFF00FF;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        return MDFColorPicker.newInstance(mCurrentValue);
    }

    @Override
    public void onDialogButtonClick(DialogAction which)
    {
        if (which == DialogAction.POSITIVE) {
            mCurrentValue = ((MDFColorPicker)getDialogFragment()).getCurrentValue();
            persistInt(mCurrentValue);
            callChangeListener(mCurrentValue);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            // Reads the stored color, or the default cached by onGetDefaultValue when nothing is
            // stored yet.
            mCurrentValue = getPersistedInt(mDefaultValue);
        }
        else {
            // Without a stored value the default is taken and written back, so storage and field
            // agree.
            mCurrentValue = (Integer) defaultValue;
            persistInt(mCurrentValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // Keeps the field's current value when the attribute can't be read as an int.
        mDefaultValue = a.getInt(index, mDefaultValue);
        return mDefaultValue;

    }
}
