/*
 * Binds fragment_navigation_drawer, a ScrollView holding a divider View and seven NavigationItem
 * entries, and hands them out as final public fields. inflate creates the layout detached,
 * attaches it only on request, then calls bind, which looks up all eight children once in a fixed
 * order. If every lookup succeeds, the holder is built around the ScrollView root. Otherwise the
 * first missing id is turned into a resource name and thrown, so a partly filled binding is never
 * returned.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.components.NavigationItem;

public final class FragmentNavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This field is typed as a plain View, so any view class may carry divider_attentions without
   * breaking the lookup.
   */
  @NonNull
  public final View dividerAttentions;

  /**
   * Every NavigationItem field from here down must exist in the layout. None of them is optional,
   * so removing one from the layout makes bind throw.
   */
  @NonNull
  public final NavigationItem navAbout;

  @NonNull
  public final NavigationItem navAllAzkar;

  @NonNull
  public final NavigationItem navBookmarkedAzkar;

  @NonNull
  public final NavigationItem navFeedback;

  @NonNull
  public final NavigationItem navHistory;

  @NonNull
  public final NavigationItem navLocation;

  @NonNull
  public final NavigationItem navSettings;

  private FragmentNavigationDrawerBinding(@NonNull ScrollView rootView,
      @NonNull View dividerAttentions, @NonNull NavigationItem navAbout,
      @NonNull NavigationItem navAllAzkar, @NonNull NavigationItem navBookmarkedAzkar,
      @NonNull NavigationItem navFeedback, @NonNull NavigationItem navHistory,
      @NonNull NavigationItem navLocation, @NonNull NavigationItem navSettings) {
    this.rootView = rootView;
    this.dividerAttentions = dividerAttentions;
    this.navAbout = navAbout;
    this.navAllAzkar = navAllAzkar;
    this.navBookmarkedAzkar = navBookmarkedAzkar;
    this.navFeedback = navFeedback;
    this.navHistory = navHistory;
    this.navLocation = navLocation;
    this.navSettings = navSettings;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means inflate returns the new ScrollView rather than the parent, and
    // bind needs the ScrollView. parent.addView then attaches it, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationDrawerBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first missing view.
    int id;
    // The checks run from divider_attentions first to nav_settings last. If both nav_about and
    // nav_settings were missing, only nav_about would be reported.
    missingId: {
      id = R.id.divider_attentions;
      View dividerAttentions = ViewBindings.findChildViewById(rootView, id);
      if (dividerAttentions == null) {
        break missingId;
      }

      id = R.id.nav_about;
      NavigationItem navAbout = ViewBindings.findChildViewById(rootView, id);
      if (navAbout == null) {
        break missingId;
      }

      id = R.id.nav_all_azkar;
      NavigationItem navAllAzkar = ViewBindings.findChildViewById(rootView, id);
      if (navAllAzkar == null) {
        break missingId;
      }

      id = R.id.nav_bookmarked_azkar;
      NavigationItem navBookmarkedAzkar = ViewBindings.findChildViewById(rootView, id);
      if (navBookmarkedAzkar == null) {
        break missingId;
      }

      id = R.id.nav_feedback;
      NavigationItem navFeedback = ViewBindings.findChildViewById(rootView, id);
      if (navFeedback == null) {
        break missingId;
      }

      id = R.id.nav_history;
      NavigationItem navHistory = ViewBindings.findChildViewById(rootView, id);
      if (navHistory == null) {
        break missingId;
      }

      id = R.id.nav_location;
      NavigationItem navLocation = ViewBindings.findChildViewById(rootView, id);
      if (navLocation == null) {
        break missingId;
      }

      id = R.id.nav_settings;
      NavigationItem navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; a different root type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentNavigationDrawerBinding((ScrollView) rootView, dividerAttentions, navAbout, navAllAzkar, navBookmarkedAzkar, navFeedback, navHistory, navLocation, navSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
