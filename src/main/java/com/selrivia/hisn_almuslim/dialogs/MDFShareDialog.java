/*
 * A copy or share options dialog whose behaviour is chosen by a bit-flag type. Without
 * TYPE_ADVANCED it shows a list in which a tap picks the current page or all pages and reports a
 * positive click at once. With TYPE_ADVANCED it shows a custom view with page radio buttons and
 * footnote, app-link and don't-show-again checkboxes, and onCheckedChanged mirrors these into
 * fields. The host reads the final choices from getValues.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;

public class MDFShareDialog extends BaseDialogFragment
		implements MaterialDialog.ListCallback, CompoundButton.OnCheckedChangeListener {
	/**
	 * Flags meant to be OR-combined; for example, TYPE_SHARE | TYPE_ADVANCED is 6.
	 */
	public static final int TYPE_COPY = 1;
	public static final int TYPE_SHARE = 2;
	public static final int TYPE_ADVANCED = 4;
	private static final String KEY_TYPE = "type";
	private static final String KEY_MULTI_PAGES = "multi_pages";
	private static final String KEY_FOOTNOTES = "footnotes";
	private static final String KEY_APP_LINK = "app_link";
	private RadioButton mAllPagesRb;
	private CheckBox mFootnotesCb;
	private CheckBox mAppLinkCb;
	private CheckBox mIgnoreShareDialogCb;
	private TextView mIgnoreNoteTv;
	/**
	 * Combined type flags from the arguments, tested through isTypeOf.
	 */
	private int mType;
	private boolean mAllPages;
	/**
	 * True when the dialog should not be shown again; list mode always sets it, while advanced
	 * mode takes it from the checkbox.
	 */
	private boolean mIgnoreShare;
	private boolean mFootnotes;

	private boolean mAppLink;

	public static MDFShareDialog newInstance(int type, boolean pageFeaturesEnabled,
											 boolean footnotesEnabled,
											 boolean shareAppLinkEnabled) {
		MDFShareDialog frag = new MDFShareDialog();
		Bundle b = new Bundle();
		b.putInt(KEY_TYPE, type);
		b.putBoolean(KEY_MULTI_PAGES, pageFeaturesEnabled);
		b.putBoolean(KEY_FOOTNOTES, footnotesEnabled);
		b.putBoolean(KEY_APP_LINK, shareAppLinkEnabled);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// When multi-page sharing is disabled, the page choice is fixed to the current page and
		// both radio buttons are disabled.
		final boolean pageFeaturesEnabled = getArguments().getBoolean(KEY_MULTI_PAGES);
		mType = getArguments().getInt(KEY_TYPE);
		mFootnotes = getArguments().getBoolean(KEY_FOOTNOTES);
		mAppLink = getArguments().getBoolean(KEY_APP_LINK);
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		// The title is copy only when TYPE_COPY is set; any other type is titled share.
		builder.title(isTypeOf(TYPE_COPY) ? R.string.copy : R.string.share);
		MaterialDialog dialog;
		if (isTypeOf(TYPE_ADVANCED)) {
			builder.positiveText(R.string.done)
					.negativeText(R.string.dialog_negative_text_cancel)
					.customView(R.layout.dialog_share, true);
			dialog = enhancedBuild(builder);
			View v = dialog.getCustomView();
			RadioButton rb_current_page = v.findViewById(R.id.rb_current_page);
			mAllPagesRb = v.findViewById(R.id.rb_all_pages);
			mFootnotesCb = v.findViewById(R.id.cb_include_footnote);
			mAppLinkCb = v.findViewById(R.id.cb_include_app_link);
			mIgnoreShareDialogCb = v.findViewById(R.id.cb_dont_show_again);
			mIgnoreNoteTv = v.findViewById(R.id.tv_ignore_note);
			if (pageFeaturesEnabled) {
				mAllPages = true;
				// Initial checks are set before the listeners are attached below, so they do not
				// trigger onCheckedChanged.
				mAllPagesRb.setChecked(true);
			} else {
				mAllPages = false;
				rb_current_page.setChecked(true);
				mAllPagesRb.setEnabled(false);
				rb_current_page.setEnabled(false);
			}
			mFootnotesCb.setChecked(mFootnotes);
			mAppLinkCb.setChecked(mAppLink);
			v.setPadding(0, 0, 0, 0);
			mAllPagesRb.setOnCheckedChangeListener(this);
			mFootnotesCb.setOnCheckedChangeListener(this);
			mAppLinkCb.setOnCheckedChangeListener(this);
			mIgnoreShareDialogCb.setOnCheckedChangeListener(this);
		} else {
			// The list items map to onSelection indexes 0 and 1.
			builder.items(R.array.share_behaviors).itemsCallback(this);
			dialog = enhancedBuild(builder);
		}

		// Advanced mode starts at false, and list mode, having no checkbox, is true.
		mIgnoreShare = !isTypeOf(MDFShareDialog.TYPE_ADVANCED);
		return dialog;
	}

	/**
	 * The fixed order is all pages, footnotes, app link, don't show again.
	 */
	public boolean[] getValues() {
		return new boolean[]{mAllPages, mFootnotes, mAppLink, mIgnoreShare};
	}

	/**
	 * True only when every bit of type is set; with mType 6, isTypeOf(4) gives 6 & 4 = 4, which is
	 * true, while isTypeOf(1) gives 6 & 1 = 0, which is false.
	 */
	public boolean isTypeOf(int type) {
		return (mType & type) == type;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// Index 0 selects the current page and index 1 selects all pages; any other index is
		// ignored and reports nothing.
		switch (which) {
			case 0:
				mAllPages = false;
				callDialogButtonClick(DialogAction.POSITIVE);
				break;
			case 1:
				mAllPages = true;
				callDialogButtonClick(DialogAction.POSITIVE);
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shows the note explaining the don't-show-again choice only while that box is checked.
		if (buttonView == mIgnoreShareDialogCb) {
			mIgnoreNoteTv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
		// Every change re-reads all four controls, so the fields always match the view whichever
		// control fired.
		mAllPages = mAllPagesRb.isChecked();
		mIgnoreShare = mIgnoreShareDialogCb.isChecked();
		mAppLink = mAppLinkCb.isChecked();
		mFootnotes = mFootnotesCb.isChecked();
	}
}
