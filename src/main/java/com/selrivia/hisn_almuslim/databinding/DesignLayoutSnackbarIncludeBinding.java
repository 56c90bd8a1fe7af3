/*
 * Holds typed references to the snackbar action button and text view, with getRoot returning the
 * view they were found under. inflate adds the layout's views straight into the given parent and
 * then calls bind on that same parent, so the binding's root is the caller's ViewGroup rather than
 * a newly created view. bind alone can be used when the views are already in place.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivia.hisn_almuslim.R;

public final class DesignLayoutSnackbarIncludeBinding implements ViewBinding {
  private final View rootView;

  public final Button snackbarAction;

  public final TextView snackbarText;

  private DesignLayoutSnackbarIncludeBinding(View rootView, Button snackbarAction,
      TextView snackbarText) {
    this.rootView = rootView;
    this.snackbarAction = snackbarAction;
    this.snackbarText = snackbarText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignLayoutSnackbarIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is both the inflation target and the root later passed to bind, so a null is rejected
    // here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which is why bind receives parent and not the
    // returned view.
    inflater.inflate(R.layout.design_layout_snackbar_include, parent);
    return bind(parent);
  }

  @NonNull
  public static DesignLayoutSnackbarIncludeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, and the first miss breaks out of the labelled
    // block with id still naming that view: a missing snackbar_text leaves id = R.id.snackbar_text
    // for the thrown message.
    missingId: {
      id = R.id.snackbar_action;
      Button snackbarAction = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAction == null) {
        break missingId;
      }

      id = R.id.snackbar_text;
      TextView snackbarText = ViewBindings.findChildViewById(rootView, id);
      if (snackbarText == null) {
        break missingId;
      }

      return new DesignLayoutSnackbarIncludeBinding(rootView, snackbarAction, snackbarText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
