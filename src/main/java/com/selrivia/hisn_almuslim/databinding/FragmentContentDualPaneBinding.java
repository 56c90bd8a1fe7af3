/*
 * Binds the fragment_content_dual_pane layout, whose root is a CardView, and exposes its two
 * ImageButtons, header frame, PagerIndicator and title TextView as final fields. inflate inflates
 * the layout detached, adds it to the parent only on request, then hands the root to bind. bind
 * looks up the five children in a fixed order and either builds the holder or throws for the first
 * id it cannot find.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.components.PagerIndicator;

public final class FragmentContentDualPaneBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrev;

  /**
   * Holds the same object as the private rootView, so cardView and getRoot() are interchangeable.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final PagerIndicator indicator;

  @NonNull
  public final TextView tvTitle;

  private FragmentContentDualPaneBinding(@NonNull CardView rootView, @NonNull ImageButton btnNext,
      @NonNull ImageButton btnPrev, @NonNull CardView cardView, @NonNull FrameLayout header,
      @NonNull PagerIndicator indicator, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.cardView = cardView;
    this.header = header;
    this.indicator = indicator;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentDualPaneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentDualPaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The same detach-then-addView pattern applies here: parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_content_dual_pane, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentDualPaneBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_next;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      ImageButton btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      // No lookup happens here, because cardView is the root itself, so this step can never break
      // out of the block.
      CardView cardView = (CardView) rootView;

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.indicator;
      PagerIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentContentDualPaneBinding((CardView) rootView, btnNext, btnPrev, cardView,
          header, indicator, tvTitle);
    }
    // Example: if btn_next and btn_prev are found but header is not, id still holds R.id.header,
    // so the message ends with header's resource name in package:id/header form. The ids checked
    // after header are never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
