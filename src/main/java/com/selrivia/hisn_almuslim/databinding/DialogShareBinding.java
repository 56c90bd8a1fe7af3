/*
 * Binds the dialog_share layout: a LinearLayout root with three CheckBoxes, two RadioButtons and a
 * TextView, each one required. inflate builds the root detached from any parent unless
 * attachToParent is set, and bind then looks the six children up beneath that root in the order of
 * its checks, constructing the binding only if all of them are present.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivia.hisn_almuslim.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbDontShowAgain;

  @NonNull
  public final CheckBox cbIncludeAppLink;

  @NonNull
  public final CheckBox cbIncludeFootnote;

  @NonNull
  public final RadioButton rbAllPages;

  @NonNull
  public final RadioButton rbCurrentPage;

  @NonNull
  public final TextView tvIgnoreNote;

  /**
   * Private, with bind as its only caller, so none of these fields can hold null.
   */
  private DialogShareBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbDontShowAgain, @NonNull CheckBox cbIncludeAppLink,
      @NonNull CheckBox cbIncludeFootnote, @NonNull RadioButton rbAllPages,
      @NonNull RadioButton rbCurrentPage, @NonNull TextView tvIgnoreNote) {
    this.rootView = rootView;
    this.cbDontShowAgain = cbDontShowAgain;
    this.cbIncludeAppLink = cbIncludeAppLink;
    this.cbIncludeFootnote = cbIncludeFootnote;
    this.rbAllPages = rbAllPages;
    this.rbCurrentPage = rbCurrentPage;
    this.tvIgnoreNote = tvIgnoreNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attaching to addView below; parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    // This branch calls addView on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error path while id still holds the
    // failing view's id; checks stop at the first miss, so with rb_all_pages absent,
    // rb_current_page and tv_ignore_note are never searched.
    missingId: {
      id = R.id.cb_dont_show_again;
      CheckBox cbDontShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbDontShowAgain == null) {
        break missingId;
      }

      id = R.id.cb_include_app_link;
      CheckBox cbIncludeAppLink = ViewBindings.findChildViewById(rootView, id);
      if (cbIncludeAppLink == null) {
        break missingId;
      }

      id = R.id.cb_include_footnote;
      CheckBox cbIncludeFootnote = ViewBindings.findChildViewById(rootView, id);
      if (cbIncludeFootnote == null) {
        break missingId;
      }

      id = R.id.rb_all_pages;
      RadioButton rbAllPages = ViewBindings.findChildViewById(rootView, id);
      if (rbAllPages == null) {
        break missingId;
      }

      id = R.id.rb_current_page;
      RadioButton rbCurrentPage = ViewBindings.findChildViewById(rootView, id);
      if (rbCurrentPage == null) {
        break missingId;
      }

      id = R.id.tv_ignore_note;
      TextView tvIgnoreNote = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnoreNote == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root type throws ClassCastException.
      return new DialogShareBinding((LinearLayout) rootView, cbDontShowAgain, cbIncludeAppLink,
          cbIncludeFootnote, rbAllPages, rbCurrentPage, tvIgnoreNote);
    }
    // getResourceName turns the failing int id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
