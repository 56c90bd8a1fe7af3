/*
 * Builds a list dialog whose content comes from the arguments set by newInstance: a list type, a
 * title, a multi-select flag and optional preselected indices. onCreateDialog turns the type into
 * a list of Zkr through getList and hands it to the inner SimpleAzkarAdapter. In multi-select mode
 * the adapter keeps the ticked zkr indices itself, and callers read them with getSelectedIndices
 * once the dialog has been created. In single-select mode the listener set with
 * setOnZkrSelectedListener is optional; without one a tap only closes the dialog.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists azkar in two ways: those that still have pages not bookmarked, or all azkar with a given
 * selection ticked. In single-select mode a tap dismisses the dialog and passes the zkr to
 * OnZkrSelectedListener.
 */
public class MDFAzkarList extends BaseDialogFragment {
    public final static String KEY_AZKAR_LIST_TYPE = "azkar_list_type";
    public final static String KEY_AZKAR_LIST_TITLE = "azkar_list_title";
    public final static String KEY_AZKAR_LIST_MULTI_SELECT = "azkar_list_multi_select";
    public final static String KEY_AZKAR_LIST_SELECTED_ENTITIES = "azkar_list_selected_entities";
    /**
     * Values for the list type argument; getList returns an empty list for any other value.
     */
    public final static int TYPE_NON_BOOKMARKED_AZKAR = 0;
    public final static int TYPE_ALL_AZKAR = 1;

    /**
     * Preselected zkr indices copied from the arguments; stays null when none were given and is
     * only filled in multi-select mode.
     */
    private int[] mSelection;
    /**
     * Set in onCreateDialog; getSelectedIndices and the single-select callback read it, so both
     * need the dialog to have been created first.
     */
    private SimpleAzkarAdapter mSimpleAzkarAdapter;
    private OnZkrSelectedListener mCallback;

    public static MDFAzkarList newInstance(String title, int type) {
        // Single-select with nothing preselected.
        return newInstance(title, type, false, null);
    }

    public static MDFAzkarList newInstance(String title, int type,
                                           boolean multiSelect,
                                           ArrayList<Integer> selectedIndices) {
        MDFAzkarList list = new MDFAzkarList();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_AZKAR_LIST_TYPE, type);
        bundle.putBoolean(KEY_AZKAR_LIST_MULTI_SELECT, multiSelect);
        // The selection key is left out when there is no selection, so onCreateDialog reads it
        // back as null.
        if (selectedIndices != null)
            bundle.putIntegerArrayList(KEY_AZKAR_LIST_SELECTED_ENTITIES, selectedIndices);
        bundle.putString(KEY_AZKAR_LIST_TITLE, title);

        list.setArguments(bundle);
        return list;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // initialization
        String title = getArguments().getString(KEY_AZKAR_LIST_TITLE);
        int type = getArguments().getInt(KEY_AZKAR_LIST_TYPE);
        boolean multiSelect = getArguments().getBoolean(KEY_AZKAR_LIST_MULTI_SELECT);
        ArrayList<Integer> selectedIndices =
                getArguments().getIntegerArrayList(KEY_AZKAR_LIST_SELECTED_ENTITIES);

        builder.negativeText(R.string.dialog_negative_text_cancel);

        // Multi-select gets a Done button and no list callback; taps are handled instead by the
        // adapter's own row click listener.
        if (multiSelect) {
            builder.positiveText(R.string.done);
            // The adapter ticks the azkar of mSelection.
            mSelection = null;
            if (selectedIndices != null) {
                // Copies the boxed indices into an int array for the adapter, keeping their order.
                mSelection = new int[selectedIndices.size()];
                for (int i = 0; i < mSelection.length; i++) {
                    mSelection[i] = selectedIndices.get(i);
                }
            }
            builder.adapter(mSimpleAzkarAdapter = new SimpleAzkarAdapter(this, getActivity(), getList(type), true, mSelection), null);
        } else {
            builder.adapter(mSimpleAzkarAdapter = new SimpleAzkarAdapter(this, getActivity(), getList(type)),
                    new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                            // Dismisses before notifying the listener; i is a position in the list
                            // built by getList, which may be filtered, so the zkr is looked up
                            // through the adapter rather than by index.
                            materialDialog.dismiss();
                            if (mCallback != null)
                                mCallback.onZkrSelected(mSimpleAzkarAdapter.getItem(i));
                        }
                    });
        }

        builder.title(title);
        return enhancedBuild(builder);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        super.onClick(dialog, which);
    }

    /**
     * Builds the rows for the given type from the full azkar list; the result is always a new
     * list, even for TYPE_ALL_AZKAR.
     */
    private List<Zkr> getList(int type) {
        List<Zkr> result = new ArrayList<>();
        List<Zkr> allAzkar = AzkarUtils.getAzkar(getActivity());

        switch (type) {
            case TYPE_NON_BOOKMARKED_AZKAR:
                List<PageLink> bookmarkedAzkarLinks = new ArrayList<>();
                // Entries that are not PageLink are ignored, so only page bookmarks count.
                List<Object> bookmarks = AzkarUtils.getBookmarkLinks(getActivity());
                for (Object obj : bookmarks)
                    if (obj instanceof PageLink)
                        bookmarkedAzkarLinks.add((PageLink) obj);

                // one entry per bookmarked page, so each zkr index is counted per page
                List<Integer> bookmarkedAzkarIndices = new ArrayList<>();
                // For example, with bookmarks on pages 0 and 2 of zkr 5, index 5 appears twice; a
                // zkr 5 with 3 pages gives 2 < 3 and stays listed, while one with 2 pages gives 2
                // < 2, false, and is dropped.
                for (PageLink link : bookmarkedAzkarLinks)
                    bookmarkedAzkarIndices.add(link.getZkrIndex());

                // get only azkar that still have pages not bookmarked
                for (Zkr zkr : allAzkar)
                    if (Collections.frequency(bookmarkedAzkarIndices, zkr.getIndex()) < zkr.getContents().size())
                        result.add(zkr);
                break;

            case TYPE_ALL_AZKAR:
                // Every zkr is listed; the adapter ticks the ones already selected.
                result.addAll(allAzkar);
                break;
        }

        return result;
    }

    /**
     * Returns the indices of the ticked azkar, preselected ones first and then in the order they
     * were ticked; it relies on the adapter keeping a selection list, which exists only in
     * multi-select mode.
     */
    public Integer[] getSelectedIndices() {
        return mSimpleAzkarAdapter.getSelectedIndices();
    }

    public void setOnZkrSelectedListener(OnZkrSelectedListener callback) {
        mCallback = callback;
    }

    public interface OnZkrSelectedListener {
        void onZkrSelected(Zkr zkr);
    }

    /**
     * Adapter over a fixed Zkr list that draws either plain title rows or checkbox rows. In
     * multi-select mode it holds the selection as zkr indices, not positions, so a tick follows
     * its zkr whichever recycled row view shows it.
     */
    public class SimpleAzkarAdapter extends ArrayAdapter<Zkr> implements View.OnClickListener {
        final MDFAzkarList mDialog;
        private final Context mContext;
        private final List<Zkr> mAzkarList;
        private final boolean mMultiSelect;
        /**
         * Zkr indices currently ticked; created only in multi-select mode and null otherwise.
         */
        private List<Integer> mSelected;

        public SimpleAzkarAdapter(MDFAzkarList mdfAzkarList, Context context, List<Zkr> azkarList) {
            this(mdfAzkarList, context, azkarList, false, null);
        }

        public SimpleAzkarAdapter(MDFAzkarList mdfAzkarList, Context context, List<Zkr> azkarList,
                                  boolean multiSelect, int[] selectedAzkar) {
            // Resource id 0 is passed because getView inflates its own layouts.
            super(context, 0, azkarList);
            mDialog = mdfAzkarList;
            mContext = context;
            mAzkarList = azkarList;
            mMultiSelect = multiSelect;
            if (mMultiSelect)
                mSelected = new ArrayList<>();

            // if we are selecting a multi select list, some items may be already added to this list
            // we should mark them
            if (selectedAzkar != null) {
                // Keeps only preselected indices that match a zkr in this list, so indices of
                // azkar not shown are dropped.
                for (int i : selectedAzkar) {
                    for (Zkr zkr : mAzkarList) {
                        if (i == zkr.getIndex())
                            mSelected.add(i);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return mAzkarList.size();
        }

        @Override
        public Zkr getItem(int position) {
            return mAzkarList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused by the list, so a holder is created once per inflated view and
            // found again later through the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(mMultiSelect ? R.layout.dialog_azkar_multi_list_item : R.layout.dialog_azkar_list_item,
                                parent, false);

                holder = new ViewHolder();

                // In single-select mode the inflated layout's root is cast straight to TextView,
                // so it must be one.
                if (mMultiSelect) {
                    holder.checkBox = convertView.findViewById(R.id.checkbox);
                    // The title is written on the checkbox itself, since CheckBox is a TextView;
                    // both holder fields point at the same view.
                    holder.titleTv = convertView.findViewById(R.id.checkbox);
                    // The whole row takes clicks and routes them to onClick below, which reads the
                    // holder from the row's tag.
                    convertView.setOnClickListener(this);
                } else
                    holder.titleTv = (TextView) convertView;

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Rebound on every call, since a reused view may have shown another zkr before.
            holder.index = getItem(position).getIndex();

            if (mMultiSelect) {
                // Cleared first because a recycled row may still carry the tick of the zkr it
                // showed before.
                holder.checkBox.setChecked(false);
                for (int checked : mSelected)
                    if (holder.index == checked) {
                        holder.checkBox.setChecked(true);
                        break;
                    }
            }

            // Zkr index 0 gets its title alone; any other zkr gets its id, a dash and the title,
            // so id 12 gives "12- " followed by the title, and that whole string then passes
            // through TextUtils.convertDigits.
            holder.titleTv.setText(holder.index == 0 ?
                    TextUtils.getZkrTitle(getItem(position), mDialog.getActivity()) :
                    TextUtils.convertDigits(mDialog.getActivity(),
                            String.format("%s- %s", getItem(position).getId(), TextUtils.getZkrTitle(getItem(position), mDialog.getActivity()))));

            return convertView;
        }

        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();

            // change the checkbox state
            holder.checkBox.setChecked(!holder.checkBox.isChecked());

            // The index is added when the box becomes ticked; on untick the boxed Integer is
            // removed by value, since remove(int) would treat it as a list position, and only the
            // first matching entry goes.
            if (holder.checkBox.isChecked())
                mSelected.add(holder.index);
            else if (mSelected.contains(holder.index))
                mSelected.remove(Integer.valueOf(holder.index));
        }

        public Integer[] getSelectedIndices() {
            // Sizing the array to the list lets toArray fill it in place instead of allocating
            // another.
            Integer[] ret = new Integer[mSelected.size()];
            return mSelected.toArray(ret);
        }

        /**
         * Per-row cache of the child views and of the zkr index last bound to the row.
         */
        private class ViewHolder {
            CheckBox checkBox;
            TextView titleTv;
            int index;
        }
    }
}
