/*
 * Shows a stored text in a message dialog with an OK button and the title read from XML. The
 * dialog's message is the persisted string itself. The value is set from the XML default or
 * restored from storage, and this class adds no button handling of its own.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFMessage;

public class InfoPreference extends BaseDialogFragmentPreference {
    private String mTitle;

    private String mCurrentValue;

    /**
     * Used as the restore fallback only when the XML supplies no default.
     */
    private String mDefaultValue = "0, 0";

    public InfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPreferences);
        final int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            switch (attr)
            {
                // dialog title attribute
                case 2:
                    mTitle = a.getString(attr);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        // Reads storage again each time the dialog opens, falling back to mCurrentValue, so a
        // value persisted after initialisation is the one shown.
        return MDFMessage.newInstance(getPersistedString(mCurrentValue), getContext().getString(R.string.dialog_positive_text_ok), null, mTitle);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            // Restores the stored text, or the default cached by onGetDefaultValue.
            mCurrentValue = getPersistedString(mDefaultValue);
        }
        else {
            mCurrentValue = (String) defaultValue;
            persistString(mCurrentValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        mDefaultValue = a.getString(index);
        return mDefaultValue;

    }

}
