/*
 * Binds md_dialog_list, an MDRootLayout root with a content TextView, a ListView, a FrameLayout
 * named contentListViewFrame and a ScrollView. Both inflate overloads end in bind, which resolves
 * the four children in a fixed order. All four must exist for the holder to be built; otherwise
 * construction stops with an exception naming the first absent id.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.afollestad.materialdialogs.internal.MDRootLayout;
import com.selrivia.hisn_almuslim.R;

public final class MdDialogListBinding implements ViewBinding {
  @NonNull
  private final MDRootLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * The ListView and its frame are looked up separately. bind only checks that both ids are
   * present under the root, not how the two views are nested.
   */
  @NonNull
  public final ListView contentListView;

  @NonNull
  public final FrameLayout contentListViewFrame;

  @NonNull
  public final ScrollView contentScrollView;

  private MdDialogListBinding(@NonNull MDRootLayout rootView, @NonNull TextView content,
      @NonNull ListView contentListView, @NonNull FrameLayout contentListViewFrame,
      @NonNull ScrollView contentScrollView) {
    this.rootView = rootView;
    this.content = content;
    this.contentListView = contentListView;
    this.contentListViewFrame = contentListViewFrame;
    this.contentScrollView = contentScrollView;
  }

  @Override
  @NonNull
  public MDRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind sees the MDRootLayout. When attachToParent is
    // true, addView attaches it, and the parent must not be null.
    View root = inflater.inflate(R.layout.md_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogListBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    // Example: if content and contentListView are found but contentListViewFrame is missing, the
    // block breaks with that id and contentScrollView is never checked.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentListView;
      ListView contentListView = ViewBindings.findChildViewById(rootView, id);
      if (contentListView == null) {
        break missingId;
      }

      id = R.id.contentListViewFrame;
      FrameLayout contentListViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentListViewFrame == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not an MDRootLayout.
      return new MdDialogListBinding((MDRootLayout) rootView, content, contentListView,
          contentListViewFrame, contentScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
