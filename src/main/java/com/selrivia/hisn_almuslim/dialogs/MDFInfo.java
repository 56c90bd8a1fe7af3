/*
 * Builds a one-button material dialog whose title and body are chosen by the type stored in its
 * arguments; the close button goes through enhancedBuild, so its click reaches the base class
 * listener.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;

/**
 * Shows the changelog (type 0) or the open-source licences (type 1).
 */
public class MDFInfo extends BaseDialogFragment {
    /**
     * Argument key under which newInstance stores the type that onCreateDialog reads back.
     */
    private static final String KEY_TYPE = "type";

    public static MDFInfo newInstance(int type) {
        MDFInfo fragment = new MDFInfo();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only type 0 gives the changelog; any other value, not just 1, shows the licences.
        boolean changelog = getArguments().getInt(KEY_TYPE) == 0;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(changelog ? R.string.changelog : R.string.open_source_license)
                .content(changelog ? R.string.changelog_content : R.string.licenses_content)
                .positiveText(R.string.close);
        return enhancedBuild(builder);
    }
}
