/*
 * Shows a dialog that lets the user pick one page of a single zkr and add it to the bookmarks.
 * newInstance stores the zkr index in the fragment arguments. onCreateDialog reads it back, builds
 * one spinner entry per page of that zkr, and keeps the spinner in a field. When the positive
 * button is pressed, onClick reads the chosen entry, saves it through AzkarUtils, shows a toast
 * and asks each attached AzkarListFragment to refresh.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.AzkarListFragment;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;

import java.util.ArrayList;
import java.util.List;

public class MDFAddPageToBookmarks extends BaseDialogFragment {
    private static final String KEY_ZKR_INDEX = "zkr_index";

    private Spinner mPageSpinner;

    /**
     * The index travels in the arguments Bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static MDFAddPageToBookmarks newInstance(int zkrIndex) {
        Bundle args = new Bundle();
        args.putInt(KEY_ZKR_INDEX, zkrIndex);
        MDFAddPageToBookmarks fragment = new MDFAddPageToBookmarks();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to zkr 0 when no index was stored; the value is used both to look up the zkr
        // and as the zkr index of every spinner entry.
        int zkrIndex = getArguments().getInt(KEY_ZKR_INDEX, 0);

        Zkr zkr = AzkarUtils.getAzkar(getActivity()).get(zkrIndex);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());

        dialogBuilder.title(R.string.select_page)
                .positiveText(R.string.add)
                .negativeText(R.string.dialog_negative_text_cancel)
                .customView(R.layout.dialog_add_page_to_bookmarks, false);

        MaterialDialog dialog = enhancedBuild(dialogBuilder);

        // Kept in a field because onClick reads the selection from it later; the layout must
        // contain a Spinner with this id.
        mPageSpinner = dialog.getCustomView().findViewById(R.id.spinner);
        List<PageLink> linkList = new ArrayList<>();

        // Builds one PageLink per page, so a zkr with 3 pages gives entries for page indices 0, 1
        // and 2.
        for (int pageIndex = 0; pageIndex < zkr.getContents().size(); pageIndex++) {
            List<PageLink> bookmarkLinks = (List<PageLink>) (List) AzkarUtils.getBookmarkLinks(getActivity());
            for (PageLink pageLink : bookmarkLinks) {
                if (pageLink.getZkrIndex() == zkrIndex) {
                    pageLink.getPageIndex();
                }
            }
            // The anonymous subclass only overrides toString, which ArrayAdapter uses to draw each
            // row; the zkr and page indices stay those of a plain PageLink.
            linkList.add(new PageLink(zkrIndex, pageIndex) {
                @Override
                public String toString() {
                    String str = MDFAddPageToBookmarks.this.getString(R.string.add_page_to_bookmarks_page_item);

                    // Page indices are zero-based, so the placeholder gets the index plus one:
                    // page index 2 shows as page 3.
                    return str.replace("[p]", Integer.toString(getPageIndex() + 1));
                }
            });
        }

        mPageSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, linkList));

        return dialog;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        super.onClick(dialog, which);

        if (which == DialogAction.POSITIVE) {
            // The selected item is one of the PageLinks built in onCreateDialog, so its indices
            // point at the chosen zkr and page.
            PageLink pageLink = (PageLink) mPageSpinner.getSelectedItem();
            AzkarUtils.addBookmarkLink(getActivity(), pageLink.getZkrIndex(), pageLink.getPageIndex());
            Toast.makeText(getActivity(), R.string.added_to_bookmarks_list_message,
                    Toast.LENGTH_LONG).show();

            // Notify any attached Fragments to update themselves
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            // Only AzkarListFragment instances are told to refresh; other fragments are passed
            // over.
            for (Fragment f : fragmentManager.getFragments()) {
                if ((f != null) && f instanceof AzkarListFragment)
                    ((AzkarListFragment) f).notifyDataSetChanged();
            }
        }
    }
}
