package com.selrivia.hisn_almuslim.dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of the app's material dialogs: the buttons of a dialog built with enhancedBuild reach
 * onClick, which tells the listener with this fragment's tag, and so does a dismissal.
 */
public class BaseDialogFragment extends DialogFragment implements MaterialDialog.SingleButtonCallback {
    private DialogFragmentListener mListener;

    public interface DialogFragmentListener {
        void onDialogDismiss(BaseDialogFragment dialog, String tag);

        void onDialogButtonClick(BaseDialogFragment dialog, String tag, DialogAction which);
    }

    public void setDialogFragmentListener(DialogFragmentListener listener) {
        mListener = listener;
    }

    protected MaterialDialog enhancedBuild(MaterialDialog.Builder builder) {
        return builder.onAny(this).build();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        callDialogButtonClick(which);
    }

    public void callDialogButtonClick(DialogAction which) {
        if (mListener != null) {
            mListener.onDialogButtonClick(this, getTag(), which);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDialogDismiss(this, getTag());
        }
    }
}
