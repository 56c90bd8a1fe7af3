/*
 * Binds the dialog_range layout, a LinearLayout root with a TintSeekbar and two required
 * TextViews. inflate creates the root, attaches it only when attachToParent is true, and passes it
 * to bind, which resolves the three children in order before constructing the binding.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.components.TintSeekbar;

public final class DialogRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TintSeekbar seekBar;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvValue;

  private DialogRangeBinding(@NonNull LinearLayout rootView, @NonNull TintSeekbar seekBar,
      @NonNull TextView tvMessage, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.tvMessage = tvMessage;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent, when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_range, parent, false);
    // addView does the attaching, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRangeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a miss leaves the right id for the error: if
    // seek_bar and tv_message exist but tv_value does not, the message names tv_value.
    missingId: {
      id = R.id.seek_bar;
      // The TintSeekbar variable type sets what findChildViewById returns, so a seek_bar view of
      // another class throws ClassCastException on assignment.
      TintSeekbar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new DialogRangeBinding((LinearLayout) rootView, seekBar, tvMessage, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
