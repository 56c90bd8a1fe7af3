/*
 * Makes a preference open a dialog fragment instead of an inline editor. Each click asks the
 * subclass for a new fragment through createDialogFragment, registers this preference as its
 * listener and shows it under the preference's key. The fragment's button clicks come back through
 * the three-argument onDialogButtonClick, which drops the dialog and tag and calls the
 * one-argument hook that subclasses override.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;

/**
 * A preference that shows its dialog fragment on a click and hands the dialog's button clicks to
 * onDialogButtonClick.
 */
public abstract class BaseDialogFragmentPreference extends Preference
        implements BaseDialogFragment.DialogFragmentListener {
    /**
     * The fragment created by the latest click, so subclasses can read its result while handling a
     * button.
     */
    private BaseDialogFragment mDialogFragment;

    public BaseDialogFragmentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract BaseDialogFragment createDialogFragment();

    public BaseDialogFragment getDialogFragment() {
        return mDialogFragment;
    }

    @Override
    protected void onClick() {
        // A new fragment is made on every click, so its arguments always hold the preference's
        // state at that moment.
        mDialogFragment = createDialogFragment();
        mDialogFragment.setDialogFragmentListener(this);
        // Requires the preference's context to be an Activity; the key is used as the fragment
        // tag.
        mDialogFragment.show(((Activity) getContext()).getFragmentManager(), getKey());
    }

    /**
     * Does nothing by default; subclasses override it to act on the chosen button.
     */
    public void onDialogButtonClick(DialogAction which) {
    }

    @Override
    public void onDialogButtonClick(BaseDialogFragment dialog, String tag, DialogAction which) {
        onDialogButtonClick(which);
    }

    @Override
    public void onDialogDismiss(BaseDialogFragment dialog, String tag) {
    }
}
