/*
 * A general-purpose message dialog fragment built from bundle arguments: a message plus an
 * optional positive button, negative button and title. The overloads all funnel into the
 * four-argument factory, which stores only non-null optional values. onCreateDialog adds a button
 * or title only when its argument is present.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

public class MDFMessage extends BaseDialogFragment {
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_POSITIVE = "positive";
	private static final String KEY_NEGATIVE = "negative";
	private static final String KEY_TITLE = "title";

	public static MDFMessage newInstance(String message) {
		return newInstance(message, null, null);
	}

	public static MDFMessage newInstance(String message, String positive) {
		return newInstance(message, positive, null);
	}

	public static MDFMessage newInstance(String message, String positive, String negative) {
		return newInstance(message, positive, negative, null);
	}

	public static MDFMessage newInstance(String message, String positive,
												 String negative, String title) {
		MDFMessage frag = new MDFMessage();
		Bundle b = new Bundle();
		// The message is stored even when null, unlike the optional values below.
		b.putString(KEY_MESSAGE, message);
		if (positive != null) b.putString(KEY_POSITIVE, positive);
		if (negative != null) b.putString(KEY_NEGATIVE, negative);
		if (title != null) b.putString(KEY_TITLE, title);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		builder.content(getArguments().getString(KEY_MESSAGE));
		String positive = getArguments().getString(KEY_POSITIVE);
		String negative = getArguments().getString(KEY_NEGATIVE);
		String title = getArguments().getString(KEY_TITLE);
		// A missing button text leaves that button off the dialog, so newInstance(message) yields
		// a dialog with no buttons.
		if (positive != null) {
			builder.positiveText(positive);
		}
		if (negative != null) {
			builder.negativeText(negative);
		}
		if (title != null) {
			builder.title(title);
		}
		return enhancedBuild(builder);
	}
}
