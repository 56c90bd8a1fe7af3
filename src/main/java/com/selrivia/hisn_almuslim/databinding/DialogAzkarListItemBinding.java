/*
 * Binds the dialog_azkar_list_item layout, whose root is itself the single TextView. No child
 * lookup happens, so tvTitle and getRoot return the same object.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrivia.hisn_almuslim.R;

public final class DialogAzkarListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  private DialogAzkarListItemBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAzkarListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAzkarListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent, when given, only shapes the layout params, and attaching is left
    // to addView.
    View root = inflater.inflate(R.layout.dialog_azkar_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAzkarListItemBinding bind(@NonNull View rootView) {
    // Checked explicitly because casting null succeeds, so without this a null root would pass
    // into the binding silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than searched for, so a layout whose root is not a TextView fails
    // here with ClassCastException.
    TextView tvTitle = (TextView) rootView;

    return new DialogAzkarListItemBinding((TextView) rootView, tvTitle);
  }
}
