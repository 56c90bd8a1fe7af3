/*
 * Shows a dialog with a grid of colour circles, preselecting the colour passed to newInstance, and
 * lets a caller read the chosen colour back with getCurrentValue while the dialog exists.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.components.ColorCirclesGrid;

public class MDFColorPicker extends BaseDialogFragment {
    private final static String KEY_VALUE = "value";

    public static MDFColorPicker newInstance(int value) {
        MDFColorPicker picker = new MDFColorPicker();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VALUE, value);
        picker.setArguments(bundle);
        return picker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(R.string.pref_title_toolbar_color)
                .positiveText(R.string.dialog_positive_text_ok)
                .negativeText(R.string.dialog_negative_text_cancel).customView(R.layout.dialog_color_picker, true);

        // The custom layout's root must be a ColorCirclesGrid, since both methods cast
        // getCustomView to it.
        MaterialDialog dlg = enhancedBuild(builder);

        // The window may be null, so the white background is only set when one exists.
        if (dlg.getWindow() != null)
            dlg.getWindow().setBackgroundDrawableResource(android.R.color.white);

        ColorCirclesGrid colorGrid = (ColorCirclesGrid) dlg.getCustomView();
        if (colorGrid != null)
            colorGrid.setSelectedColor(getArguments().getInt(KEY_VALUE));

        return dlg;
    }

    /**
     * Reads the grid's current selection, giving 0 when there is no custom view; getDialog is cast
     * and used directly, so the dialog must exist.
     */
    public int getCurrentValue() {
        MaterialDialog md = (MaterialDialog) getDialog();
        int color = 0;
        ColorCirclesGrid colorGrid = (ColorCirclesGrid) md.getCustomView();
        if (colorGrid != null)
            color = colorGrid.getSelectedColor();

        return color;
    }
}
