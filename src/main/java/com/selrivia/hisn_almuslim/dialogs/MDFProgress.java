/*
 * An indeterminate progress dialog showing a message from its arguments, with a cancel button,
 * built through the shared enhancedBuild.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;

public class MDFProgress extends BaseDialogFragment {
	private static final String KEY_MESSAGE = "message";

	public static MDFProgress newInstance(String message) {
		MDFProgress frag = new MDFProgress();
		Bundle b = new Bundle();
		b.putString(KEY_MESSAGE,message);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		// progress(true, 0) makes the MaterialDialogs progress indicator indeterminate, so no
		// maximum is needed.
		builder.content(getArguments().getString(KEY_MESSAGE))
				.progress(true,0)
				.negativeText(R.string.dialog_negative_text_cancel);
		return enhancedBuild(builder);
	}
}
