/*
 * Binds md_dialog_input: an MDRootLayout root with a content TextView, an EditText and a minMax
 * TextView. bind finds the three children in that order and builds the holder. If one is not
 * found, it throws with the first missing id.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.afollestad.materialdialogs.internal.MDRootLayout;
import com.selrivia.hisn_almuslim.R;

public final class MdDialogInputBinding implements ViewBinding {
  @NonNull
  private final MDRootLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * Bound through the platform id android.R.id.input rather than an app id, so the layout must
   * give this view that framework id.
   */
  @NonNull
  public final EditText input;

  @NonNull
  public final TextView minMax;

  private MdDialogInputBinding(@NonNull MDRootLayout rootView, @NonNull TextView content,
      @NonNull EditText input, @NonNull TextView minMax) {
    this.rootView = rootView;
    this.content = content;
    this.input = input;
    this.minMax = minMax;
  }

  @Override
  @NonNull
  public MDRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdDialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so bind gets the dialog root itself. When attachToParent is true,
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.md_dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogInputBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Because this is a framework id, a missing input view is reported as android:id/input
      // rather than under the app's package.
      id = android.R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.minMax;
      TextView minMax = ViewBindings.findChildViewById(rootView, id);
      if (minMax == null) {
        break missingId;
      }

      return new MdDialogInputBinding((MDRootLayout) rootView, content, input, minMax);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
