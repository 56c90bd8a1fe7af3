/*
 * Binds the dialog_color_picker layout, whose root is a ColorCirclesGrid; no child views are
 * referenced, so the binding only carries that root.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.components.ColorCirclesGrid;

public final class DialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final ColorCirclesGrid rootView;

  private DialogColorPickerBinding(@NonNull ColorCirclesGrid rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ColorCirclesGrid getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added by addView, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    // Checked explicitly since casting null succeeds and would otherwise leave the binding with a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a ColorCirclesGrid, or this cast throws ClassCastException.
    return new DialogColorPickerBinding((ColorCirclesGrid) rootView);
  }
}
