/*
 * Shows a single-choice list of bundled sounds and plays each one as a preview when tapped.
 * onCreateDialog turns each file name into an android.resource URI for this package and preselects
 * the row whose URI matches the stored value. onSelection records the tapped URI as the current
 * value and restarts the one MediaPlayer. Callers read the result with getCurrentValue and
 * getUris, and dismissing the dialog releases the player.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;

public class MDFCustomRingtone extends BaseDialogFragment implements MaterialDialog.ListCallbackSingleChoice {
    private final static String KEY_TITLE = "title";
    private final static String KEY_NAMES = "names";
    private final static String KEY_FILES = "files";
    private final static String KEY_SELECTED_VALUE = "selected_value";

    private MediaPlayer mPlayer;
    private Uri[] mUris;
    private String mSelectedValue;

    public static MDFCustomRingtone newInstance(String title, CharSequence[] names, CharSequence[] files, String selectedValue) {
        MDFCustomRingtone fragment = new MDFCustomRingtone();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putCharSequenceArray(KEY_NAMES, names);
        bundle.putCharSequenceArray(KEY_FILES, files);
        bundle.putString(KEY_SELECTED_VALUE, selectedValue);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] names = getArguments().getCharSequenceArray(KEY_NAMES);
        CharSequence[] files = getArguments().getCharSequenceArray(KEY_FILES);
        mSelectedValue = getArguments().getString(KEY_SELECTED_VALUE);

        mUris = new Uri[files.length];
        for (int i = 0; i < mUris.length; i++)
            mUris[i] = Uri.parse("android.resource://" + getActivity().getPackageName() +  "/" + files[i]);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Stays -1, meaning no row is preselected, when the stored value is null or matches no
        // URI; names and files must be parallel arrays, since names.length bounds the lookup into
        // mUris.
        int selectedIndex = -1;

        if (mSelectedValue != null)
            for (int i = 0; i < names.length; i++)
                if (mSelectedValue.equals(mUris[i].toString()))
                    selectedIndex = i;

        builder.items(names)
                .title(getArguments().getString(KEY_TITLE))
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(selectedIndex, this)
                .positiveText(R.string.dialog_positive_text_ok)
                .negativeText(R.string.dialog_negative_text_cancel)
                .neutralText(R.string.dialog_neutral_text_more_ringtone);

        return enhancedBuild(builder);
    }

    public Uri[] getUris() {
        return mUris;
    }

    /**
     * Releases the preview player, playing or finished, and drops the reference.
     */
    private void nullifyPlayer() {
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        nullifyPlayer();
        super.onDismiss(dialog);
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        Uri uri = mUris[i];
        mSelectedValue = uri.toString();
        // The previous preview is released before the next is created, so at most one player
        // exists; MediaPlayer.create returns null when the sound cannot be opened, and then
        // nothing plays.
        nullifyPlayer();
        mPlayer = MediaPlayer.create(getActivity(), uri);
        if (mPlayer != null)
            mPlayer.start();

        // Returning true lets the tapped row become the checked one.
        return true;
    }

    public String getCurrentValue() {
        return mSelectedValue;
    }
}
