/*
 * Manages the navigation drawer's items and its first-run behaviour for the host activity.
 * onCreateView walks the inflated layout to collect every NavigationItem and registers this
 * fragment as their click listener. Clicks are forwarded to the host through
 * NavigationDrawerListener and then move the highlight. The host calls setup once the drawer
 * exists; setup opens the drawer if it has never been shown before and highlights the item
 * matching the activity's current list. A shared-preferences flag remembers that the drawer has
 * been shown, and removeNavigation hides items the host does not want.
 */
package com.selrivia.hisn_almuslim;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.components.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {
    /**
     * Stored in default shared preferences; once it is true, setup no longer opens the drawer on
     * its own.
     */
    private static final String PREF_KEY_USER_LEARNED_DRAWER = "user_learned_drawer";
    private boolean mUserLearnedDrawer;
    /**
     * True when the fragment is re-created from saved state, so a restored drawer is not opened
     * again by setup.
     */
    private boolean mFromSavedInstanceState;

    private NavigationDrawerListener mCallback;
    private List<NavigationItem> mNavItems;
    private View mDivider;

    public interface NavigationDrawerListener {
        void onDrawerOpened();

        void onDrawerClosed();

        void onNavItemSelected(NavigationItem item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mFromSavedInstanceState = true;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_KEY_USER_LEARNED_DRAWER, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup navView = (ViewGroup) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        // mNavItems is created only here, so setup, setSelectedItem and removeNavigation all
        // depend on the view having been created first.
        mNavItems = new ArrayList<>();
        setupNavigationItems(navView);
        mDivider = navView.findViewById(R.id.divider_attentions);
        for (NavigationItem navItem : mNavItems) {
            navItem.setOnClickListener(this);
        }
        return navView;
    }

    /**
     * Walks the whole view tree depth-first, so items nested at any depth are collected in layout
     * order.
     */
    private void setupNavigationItems(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                setupNavigationItems((ViewGroup) child);
            } else if (child instanceof NavigationItem) {
                mNavItems.add((NavigationItem) child);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement NavigationDrawerListener; a failed cast is rethrown
            // with the host named in the message.
            mCallback = (NavigationDrawerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement NavigationListener");
        }
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setup(DrawerLayout drawerLayout) {
        // If the user hasn't 'learned' about the drawer, open it and set the flag to true.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            drawerLayout.openDrawer(GravityCompat.START);
            if (!mUserLearnedDrawer) {
                mUserLearnedDrawer = true;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                sp.edit().putBoolean(PREF_KEY_USER_LEARNED_DRAWER, true).apply();
            }
        }

        // The host must be ActivityMain. Each list content maps to its drawer item.
        ActivityMain mainActivity = (ActivityMain) getActivity();
        int listContent = mainActivity.getListContent();
        int selected;
        if (listContent == AzkarListFragment.ALL_LIST_INDEX) {
            selected = R.id.nav_all_azkar;
        } else if (listContent == AzkarListFragment.BOOKMARKS_LIST_INDEX) {
            selected = R.id.nav_bookmarked_azkar;
        } else if (listContent == AzkarListFragment.RECENT_LIST_INDEX) {
            selected = R.id.nav_history;
        } else {
            // Should never reach here, but just in case
            selected = -1;
        }
        // An unrecognised list index yields -1, which setSelectedItem ignores, leaving the current
        // highlight as it is.
        setSelectedItem(selected);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof NavigationItem) {
            // The host is told first; the highlight then moves only if the clicked id is one of
            // the three list items, so other items such as nav_location leave it unchanged.
            mCallback.onNavItemSelected((NavigationItem) v);
            setSelectedItem(v.getId());
        }
    }

    /**
     * Ids other than the three list items are ignored; for a valid id the item with that id is
     * selected and every other collected item is deselected.
     */
    public void setSelectedItem(int selectedItemId) {
        if (selectedItemId == R.id.nav_all_azkar
                || selectedItemId == R.id.nav_bookmarked_azkar
                || selectedItemId == R.id.nav_history) {
            for (NavigationItem navItem : mNavItems) {
                navItem.setSelected(selectedItemId == navItem.getId());
            }
        }
    }

    /**
     * Hides the first collected item with the given id; an unknown id does nothing.
     */
    public void removeNavigation(int navigationId) {
        for (NavigationItem navItem : mNavItems) {
            if (navItem.getId() == navigationId) {
                removeNavigation(navItem);
                return;
            }
        }
    }

    public void removeNavigation(NavigationItem navItem) {
        // GONE also removes the item's space from the layout.
        navItem.setVisibility(View.GONE);
        if (navItem.getId() == R.id.nav_location) {
            // Also remove the divider of attentions
            mDivider.setVisibility(View.GONE);
        }
    }
}
