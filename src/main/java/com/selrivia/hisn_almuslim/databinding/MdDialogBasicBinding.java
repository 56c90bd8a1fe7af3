/*
 * Binds md_dialog_basic, whose root is the material-dialogs MDRootLayout, and exposes a content
 * TextView and a ScrollView. The inflate overloads produce the root and pass it to bind. bind
 * finds content, then contentScrollView, and either builds the holder or throws naming the first
 * missing id.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.afollestad.materialdialogs.internal.MDRootLayout;
import com.selrivia.hisn_almuslim.R;

public final class MdDialogBasicBinding implements ViewBinding {
  @NonNull
  private final MDRootLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * contentScrollView is looked up separately from content. bind requires both ids to be in the
   * layout but does not check how the two views are nested.
   */
  @NonNull
  public final ScrollView contentScrollView;

  private MdDialogBasicBinding(@NonNull MDRootLayout rootView, @NonNull TextView content,
      @NonNull ScrollView contentScrollView) {
    this.rootView = rootView;
    this.content = content;
    this.contentScrollView = contentScrollView;
  }

  @Override
  @NonNull
  public MDRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdDialogBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the MDRootLayout, not the parent. addView needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_dialog_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogBasicBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root view is not an MDRootLayout.
      return new MdDialogBasicBinding((MDRootLayout) rootView, content, contentScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
