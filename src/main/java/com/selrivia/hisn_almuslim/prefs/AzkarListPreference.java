/*
 * Stores a multi-choice selection of azkar as one string preference and edits it through an
 * MDFAzkarList dialog. The constructor reads the dialog title. onGetDefaultValue and
 * onSetInitialValue fill mCurrentValue from XML or from storage. createDialogFragment turns that
 * string into a list of pre-checked indices, and onDialogButtonClick turns the dialog's checked
 * indices back into a string, persists it and notifies listeners. The stored form is "all",
 * indices joined by '|' such as "0|3|5", or empty for no selection.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFAzkarList;

import java.util.ArrayList;

public class AzkarListPreference extends BaseDialogFragmentPreference {
    private String mTitle;

    private String mCurrentValue;

    private String mDefaultValue;

    public AzkarListPreference(Context context, AttributeSet attrs) {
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
        // The TypedArray is recycled once the title is read and must not be used after this.
        a.recycle();
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        ArrayList<Integer> selectedItems = new ArrayList<>();
        if (mCurrentValue != null && !mCurrentValue.isEmpty()) {
            // "all" selects every item, otherwise the value is a '|' separated list of indices
            if (mCurrentValue.equals("all")) {
                // With six azkar, for example, this pre-checks indices 0 to 5.
                for (int i = 0; i < AzkarUtils.getAzkar(getContext()).size(); i++) {
                    selectedItems.add(i);
                }
            }
            else {
                // "0|3|5" splits into 0, 3 and 5. Any token that is not an integer makes parseInt
                // throw NumberFormatException.
                String[] selected = mCurrentValue.split("\\|");
                for (String s : selected) {
                    selectedItems.add(Integer.parseInt(s));
                }
            }
        }
        return MDFAzkarList.newInstance(mTitle, MDFAzkarList.TYPE_ALL_AZKAR, true, selectedItems);
    }

    @Override
    public void onDialogButtonClick(DialogAction which)
    {
        if (which == DialogAction.POSITIVE) {
            // Reset first so that an empty selection persists the empty string rather than keeping
            // the old value.
            mCurrentValue = "";
            Integer[] chosen = ((MDFAzkarList)getDialogFragment()).getSelectedIndices();
            if (chosen.length > 0) {
                // join the selected indices with '|'
                for (int i : chosen) {
                    mCurrentValue += i + "|";
                }
                // Drops the trailing '|': chosen indices 0, 3 and 5 build "0|3|5|", which becomes
                // "0|3|5".
                mCurrentValue = mCurrentValue.substring(0, mCurrentValue.length() - 1);
            }
            persistString(mCurrentValue);
            callChangeListener(mCurrentValue);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            // Falls back to the default cached by onGetDefaultValue when nothing is stored yet.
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
        // Cached so that a later restore from storage has a fallback value.
        mDefaultValue = a.getText(index).toString();
        return mDefaultValue;

    }

}
