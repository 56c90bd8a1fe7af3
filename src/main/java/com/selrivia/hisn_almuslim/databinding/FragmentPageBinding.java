/*
 * Binds fragment_page: a ScrollView root with a LinearLayout container and two TextViews, one for
 * the main text and one for a footnote. bind resolves the three children by id once and stores
 * them. Code using the binding then reads fields instead of searching the view tree again.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivia.hisn_almuslim.R;

public final class FragmentPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This is the LinearLayout with the id container. It is a child found by id, not the root; the
   * root is the ScrollView returned by getRoot().
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvFootnote;

  @NonNull
  public final TextView tvText;

  private FragmentPageBinding(@NonNull ScrollView rootView, @NonNull LinearLayout container,
      @NonNull TextView tvFootnote, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.container = container;
    this.tvFootnote = tvFootnote;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation lets bind receive the ScrollView itself. When attachToParent is true,
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tv_footnote;
      TextView tvFootnote = ViewBindings.findChildViewById(rootView, id);
      if (tvFootnote == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Reached only when container, tv_footnote and tv_text were all found. A root that is not a
      // ScrollView throws ClassCastException here.
      return new FragmentPageBinding((ScrollView) rootView, container, tvFootnote, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
