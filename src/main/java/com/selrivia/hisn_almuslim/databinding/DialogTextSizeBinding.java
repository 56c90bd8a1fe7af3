/*
 * Binds the dialog_text_size layout: a LinearLayout root with a TintSeekbar and two required
 * TextViews. inflate creates the root, attaches it only when attachToParent is true, and passes it
 * to bind, which looks up the three children under the root and wraps them together with it.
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

public final class DialogTextSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TintSeekbar seekBar;

  @NonNull
  public final TextView tvPercentage;

  @NonNull
  public final TextView tvPreview;

  private DialogTextSizeBinding(@NonNull LinearLayout rootView, @NonNull TintSeekbar seekBar,
      @NonNull TextView tvPercentage, @NonNull TextView tvPreview) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.tvPercentage = tvPercentage;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent, when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_text_size, parent, false);
    // Attaching is done by addView, so this path needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextSizeBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id set to that view: if seek_bar is found but
    // tv_percentage is not, the error names tv_percentage and tv_preview is never searched.
    missingId: {
      id = R.id.seek_bar;
      // The TintSeekbar variable type sets the return type of findChildViewById, so a seek_bar
      // view of another class throws ClassCastException here.
      TintSeekbar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, otherwise ClassCastException.
      return new DialogTextSizeBinding((LinearLayout) rootView, seekBar, tvPercentage, tvPreview);
    }
    // The resource name of the failing id is what appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
