/*
 * Shows a message with a single confirm button; the text is passed in the fragment arguments so
 * the dialog can be built again from them.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;

public class MDFConfirm extends BaseDialogFragment {

    private final static String KEY_MESSAGE = "message";

    public static MDFConfirm newInstance(String msg) {
        MDFConfirm fragment = new MDFConfirm();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // No negative button is set, so confirm is the only action offered.
        builder.content(getArguments().getString(KEY_MESSAGE))
                .positiveText(R.string.confirm);

        return enhancedBuild(builder);
    }
}
