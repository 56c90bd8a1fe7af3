/*
 * Binds md_dialog_custom, an MDRootLayout root containing a FrameLayout named customViewFrame.
 * bind looks up only that one child; the root field is the root view itself. As a result,
 * customViewFrame is the only id that can ever be reported as missing.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.afollestad.materialdialogs.internal.MDRootLayout;
import com.selrivia.hisn_almuslim.R;

public final class MdDialogCustomBinding implements ViewBinding {
  @NonNull
  private final MDRootLayout rootView;

  @NonNull
  public final FrameLayout customViewFrame;

  /**
   * The same object as the private rootView returned by getRoot(), held under a public name.
   */
  @NonNull
  public final MDRootLayout root;

  private MdDialogCustomBinding(@NonNull MDRootLayout rootView,
      @NonNull FrameLayout customViewFrame, @NonNull MDRootLayout root) {
    this.rootView = rootView;
    this.customViewFrame = customViewFrame;
    this.root = root;
  }

  @Override
  @NonNull
  public MDRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view as the layout root. Attaching happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.md_dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogCustomBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.customViewFrame;
      FrameLayout customViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (customViewFrame == null) {
        break missingId;
      }

      // Root comes from a cast, not a lookup, so it cannot trigger the missing-view branch. A root
      // that is not an MDRootLayout throws ClassCastException here.
      MDRootLayout root = (MDRootLayout) rootView;

      return new MdDialogCustomBinding((MDRootLayout) rootView, customViewFrame, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
