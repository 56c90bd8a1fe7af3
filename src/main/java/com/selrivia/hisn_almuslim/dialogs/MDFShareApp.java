/*
 * A dialog inviting the user to share the app, which cannot be dismissed by back press or outside
 * touch. Positive starts sharing through Utils.shareApp, and negative asks the host ActivityMain
 * to postpone the prompt. Neutral does nothing beyond the base click handling.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.ActivityMain;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.Utils;

public class MDFShareApp extends BaseDialogFragment {

	public MDFShareApp() {}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		builder.title(R.string.share_app_dialog_title)
				.content(R.string.share_app_dialog_message)
				.positiveText(R.string.share)
				.negativeText(R.string.later)
				.neutralText(R.string.dismiss)
				.cancelable(false);
		// Non-cancelable is set on both the builder and the built Dialog, so only the three
		// buttons close it.
		Dialog dialog = enhancedBuild(builder);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public void onClick (MaterialDialog dialog, DialogAction which) {
		// The base handling runs before the share or postpone action.
		super.onClick(dialog, which);
		if (which == DialogAction.POSITIVE) {
			Utils.shareApp(getActivity());
		} else if (which == DialogAction.NEGATIVE) {
			((ActivityMain) getActivity()).postponeShareDialog();
		}
	}
}
