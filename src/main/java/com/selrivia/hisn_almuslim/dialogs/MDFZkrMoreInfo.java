/*
 * A dialog shows details of one zkr, picked by an index into the list from AzkarUtils.getAzkar.
 * The title and message come from that zkr: its page count and its visit count from
 * AzkarDataSource. An add-to-bookmark button is wired only when the zkr has pages. onCreateDialog
 * stores the zkr in mZkr, and onClick reads it back. A click either opens a page picker for
 * multi-page entries or bookmarks page 0 directly. In both cases it then refreshes any
 * AzkarListFragment and closes the dialog.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.AzkarListFragment;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.azkarengine.AzkarDataSource;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.utils.TextUtils;

import java.util.List;

public class MDFZkrMoreInfo extends BaseDialogFragment implements View.OnClickListener {
    private static final String KEY_ZKR_INDEX = "zkr_index";
    private Zkr mZkr;

    public static MDFZkrMoreInfo newInstance(int zkrIndex) {
        Bundle args = new Bundle();
        args.putInt(KEY_ZKR_INDEX, zkrIndex);

        MDFZkrMoreInfo fragment = new MDFZkrMoreInfo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Falls back to index 0 when no argument was stored.
        int zkrIndex = bundle.getInt(KEY_ZKR_INDEX, 0);

        List<Zkr> azkarList = AzkarUtils.getAzkar(getActivity());
        mZkr = azkarList.get(zkrIndex);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // The Title
        String title = TextUtils.isEnglishTitles(getActivity()) ? mZkr.getTitleEn() : mZkr.getTitle();
        // Index 0 shows the bare title, while other indices get the zkr id and " - " in front.
        // Digits are converted for display.
        builder.title(TextUtils.convertDigits(getActivity(), (zkrIndex > 0 ? mZkr.getId() + " - " : "") + title));
        builder.negativeText(R.string.close);

        // The Message
        builder.customView(R.layout.dialog_zkr_more_info, false);

        MaterialDialog dialog = enhancedBuild(builder);
        View view = dialog.getCustomView();
        TextView tvMessage = view.findViewById(R.id.tv_message);
        Button btnAddToBookmark = view.findViewById(R.id.btn_add_to_bookmark);

        // The message template has two placeholders: "[p]" becomes the number of content pages,
        // and "[r]" becomes the stored visit count for this index.
        String message = getString(R.string.zkr_more_info_message)
                .replace("[p]", Integer.toString(mZkr.getContents().size()))
                .replace("[r]", Integer.toString(AzkarDataSource.getMe(getActivity()).getHistoryVisitCount(zkrIndex))
                        );
        tvMessage.setText(TextUtils.convertDigits(getActivity(), message));

        // Add To Bookmarks Button
        // ----------------------------------------------------
        // The button is shown only when the zkr has at least one page
        boolean hasPages = false;
        // hasPages ends up true whenever getContents() holds at least one entry.
        for (int i = 0; i < mZkr.getContents().size(); i++) {
            List<PageLink> bookmarksList = (List<PageLink>) (List) AzkarUtils.getBookmarkLinks(getActivity());
            for (PageLink link : bookmarksList) {
                if (link.getPageIndex() == i) {
                    link.getZkrIndex();
                }
            }
            hasPages = true;
        }

        if (hasPages) {
            btnAddToBookmark.setOnClickListener(this);
        } else {
            // Without pages, the button and both dividers next to it are hidden together.
            btnAddToBookmark.setVisibility(View.GONE);
            view.findViewById(R.id.divider_add_to_bookmark).setVisibility(View.GONE);
            view.findViewById(R.id.divider_top).setVisibility(View.GONE);
        }
        // ----------------------------------------------------

        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_to_bookmark) {
            if (mZkr.getContents().size() > 1) { // if the ZKR contains multi pages
                // The same argument index is passed on, so the page picker works on this zkr.
                MDFAddPageToBookmarks.newInstance(getArguments().getInt(KEY_ZKR_INDEX, 0)).show(getFragmentManager(), null);
            } else {
                // A single-page zkr is bookmarked at page index 0, using the zkr's own index.
                AzkarUtils.addBookmarkLink(getActivity(), mZkr.getIndex(), 0);
                Toast.makeText(getActivity(), R.string.added_to_bookmarks_list_message, Toast.LENGTH_LONG).show();
            }

            // Every AzkarListFragment in the activity is told to reload so it shows the new
            // bookmark. Null entries are skipped.
            for (Fragment fragment : getActivity().getFragmentManager().getFragments())
                if (fragment != null && fragment instanceof AzkarListFragment)
                    ((AzkarListFragment) fragment).notifyDataSetChanged();
            // Runs after either bookmark path, so the dialog closes once the click is handled.
            dismiss();
        }
    }
}
