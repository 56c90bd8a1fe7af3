/*
 * Lets the user choose a notification sound from a fixed list declared in XML or from the system
 * ringtone picker, and stores the choice as a string. The constructor reads the title and the
 * parallel name and file arrays, which are handed to the MDFCustomRingtone dialog together with
 * the current value. The positive button persists the dialog's value. The neutral button starts
 * the system picker from ActivitySettings with REQUEST_CODE_RINGTONE. persistValue stores a value
 * chosen outside the dialog.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.ActivitySettings;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFCustomRingtone;

public class CustomRingtonePreference extends BaseDialogFragmentPreference {
    private String mTitle;

    /**
     * Ringtone names shown to the user
     */
    private CharSequence[] mNames;

    /**
     * Ringtone file names
     */
    private CharSequence[] mFilenames;

    /**
     * Holds the dialog's chosen value, which showNativePicker parses as a URI to pre-select the
     * current sound.
     */
    private String mCurrentValue;

    private String mDefaultValue = "";

    public CustomRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPreferences);
        // The try/finally recycles the TypedArray even when one of the reads throws.
        try {
            mTitle = a.getString(R.styleable.CustomPreferences_dialogTitle);
            mNames = a.getTextArray(R.styleable.CustomPreferences_customRingtoneTitles);
            mFilenames = a.getTextArray(R.styleable.CustomPreferences_customRingtoneFiles);
        }
        finally {
            a.recycle();
        }

    }

    public CharSequence[] getFilenames() {
        return mFilenames;
    }

    public CharSequence[] getNames() {
        return mNames;
    }

    /**
     * Delegates to the open dialog and returns null while no dialog fragment exists.
     */
    public Uri[] getUris() {
        if (getDialogFragment() != null) {
            return ((MDFCustomRingtone) getDialogFragment()).getUris();
        }
        else {
            return null;
        }
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        return MDFCustomRingtone.newInstance(mTitle, mNames, mFilenames, mCurrentValue);
    }

    @Override
    public void onDialogButtonClick(DialogAction which)
    {
        if (which == DialogAction.POSITIVE) {
            mCurrentValue = ((MDFCustomRingtone)getDialogFragment()).getCurrentValue();
            persistString(mCurrentValue);
            callChangeListener(mCurrentValue);
        }
        else if (which == DialogAction.NEUTRAL) {
            showNativePicker();
        }
    }

    private void showNativePicker() {
        // Outside ActivitySettings the neutral button has no effect, because only that activity is
        // started for a result here.
        if (getContext() instanceof ActivitySettings) {
            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getContext().getString(R.string.dialog_title_select_tone));
            // Pre-selects the current sound in the system picker. With no value set, the extra is
            // left out.
            if (mCurrentValue != null) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mCurrentValue));
            }
            ((ActivitySettings)getContext()).startActivityForResult(intent, ActivitySettings.REQUEST_CODE_RINGTONE);
        }
    }

    /**
     * Runs the same persist-and-notify steps as the positive button, for a value picked elsewhere.
     */
    public void persistValue(String value) {
        mCurrentValue = value;
        persistString(mCurrentValue);
        callChangeListener(mCurrentValue);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Falls back to mDefaultValue, which is the empty string unless the XML gives a
            // default.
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
        mDefaultValue = a.getText(index).toString();
        return mDefaultValue;

    }

}
