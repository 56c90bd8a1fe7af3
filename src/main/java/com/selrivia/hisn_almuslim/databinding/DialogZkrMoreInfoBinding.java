/*
 * Binds the dialog_zkr_more_info layout: a ScrollView root with a bookmark button, two plain View
 * dividers and a message TextView, each one required. inflate creates the root detached unless
 * attachToParent is set, and bind finds the four children below the root in order, returning a
 * binding only when all of them exist.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivia.hisn_almuslim.R;

public final class DialogZkrMoreInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAddToBookmark;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup; the same holds for
   * dividerTop.
   */
  @NonNull
  public final View dividerAddToBookmark;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView tvMessage;

  private DialogZkrMoreInfoBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAddToBookmark, @NonNull View dividerAddToBookmark,
      @NonNull View dividerTop, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnAddToBookmark = btnAddToBookmark;
    this.dividerAddToBookmark = dividerAddToBookmark;
    this.dividerTop = dividerTop;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogZkrMoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogZkrMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.dialog_zkr_more_info, parent, false);
    // addView does the attaching, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogZkrMoreInfoBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in order and stop at the first miss: with btn_add_to_bookmark present but
    // divider_add_to_bookmark absent, id ends as R.id.divider_add_to_bookmark, and divider_top and
    // tv_message are never searched.
    missingId: {
      id = R.id.btn_add_to_bookmark;
      // The Button variable type means a btn_add_to_bookmark view of another class throws
      // ClassCastException on assignment rather than taking the missing-view path.
      Button btnAddToBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToBookmark == null) {
        break missingId;
      }

      id = R.id.divider_add_to_bookmark;
      View dividerAddToBookmark = ViewBindings.findChildViewById(rootView, id);
      if (dividerAddToBookmark == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new DialogZkrMoreInfoBinding((ScrollView) rootView, btnAddToBookmark,
          dividerAddToBookmark, dividerTop, tvMessage);
    }
    // getResourceName turns the int id into a readable name, e.g.
    // "com.selrivia.hisn_almuslim:id/divider_top".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
