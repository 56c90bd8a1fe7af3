/*
 * Base for the app's screens. Before creation it applies the chosen theme, locale and window
 * background, and it closes both data sources on pause. From the second resume on, it recreates
 * the activity when the background, toolbar color, UI language or forced-LTR setting differs from
 * the previous resume. It also caches the toolbar and hands icon menu items custom action buttons
 * each time the menu is prepared.
 */
package com.selrivia.hisn_almuslim;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.azkarengine.AzkarDataSource;
import com.selrivia.hisn_almuslim.notifier.NotificationsDataSource;
import com.selrivia.hisn_almuslim.utils.ThemeUtils;
import com.selrivia.hisn_almuslim.utils.Utils;

public class ActivityBase extends AppCompatActivity {
  /**
   * The first onResume only records the settings; comparisons start from the second.
   */
  private boolean mFirstResume = true;
  private boolean mOldForceLTR = false;
  private int mOldBackground = 0;
  private int mOldColor = 0;
  private String mOldLang = "";
  private Toolbar mToolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so that every view created afterwards uses it.
    setTheme(ThemeUtils.getThemeResource(this));

    Utils.updateResourceLocale(this);

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The background is stored as a string and parsed: 0 gives light, 1 gives dark and any other
    // number gives sepia. A non-numeric value makes parseInt throw NumberFormatException.
    int background =
        Integer.parseInt(
            preferences.getString(getString(R.string.pref_key_background_color), "0"));
    int toolbarColor =
        preferences.getInt(getString(R.string.pref_key_toolbar_color), 0);

    // Set the window background color
    View v = findViewById(android.R.id.content);
    if (background == 0) {
      v.setBackgroundColor(getResources().getColor(R.color.window_background_light));
    } else if (background == 1) {
      v.setBackgroundColor(getResources().getColor(R.color.window_background_dark));
    } else {
      v.setBackgroundColor(getResources().getColor(R.color.window_background_sepia));
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Close the databases while paused
    NotificationsDataSource.getMe(this).close();
    AzkarDataSource.getMe(this).close();
  }

  @Override
  public void onResume() {
    super.onResume();

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    boolean forceLTR = preferences.getBoolean(getString(R.string.pref_key_force_ltr), false);
    int background =
        Integer.parseInt(preferences.getString(
            getString(R.string.pref_key_background_color), "0"));
    int toolbarColor =
        preferences.getInt(
            getString(R.string.pref_key_toolbar_color), 0);
    String lang =
        preferences.getString(
            getString(R.string.pref_key_ui_language), getString(R.string.key_device));

    // Example: change the background from light (0) to dark (1) in settings and come back. The
    // stored 0 no longer matches 1, so a recreate is posted.
    if (mFirstResume) {
      mFirstResume = false;
    } else if (mOldBackground != background
        || mOldColor != toolbarColor
        || !lang.equals(mOldLang)
        || forceLTR != mOldForceLTR) {
      // Settings changed: recreate shortly after the resume ends
      Handler handler = new Handler();
      handler.postDelayed(
          new Runnable() {

            @Override
            public void run() {
              recreate();
            }
          },
          2);
    }

    // The values are saved on every resume, including the first, so the next resume compares
    // against them.
    mOldBackground = background;
    mOldColor = toolbarColor;
    mOldLang = lang;
    mOldForceLTR = forceLTR;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    boolean show = super.onPrepareOptionsMenu(menu);
    showActionIconsWhole(menu);
    return show;
  }

  /**
   * A toolbar draws an action item's icon 32dp wide at most, and the placeholder icons are wider:
   * each carries its item's word. Every item with an icon and no action view of its own (search
   * keeps its SearchView) gets a button showing the icon whole; a tap on it is a tap on the item.
   * Runs when the menu is prepared, after the fragments have added their items.
   */
  private void showActionIconsWhole(final Menu menu) {
    Toolbar toolbar = getToolbar();
    if (toolbar == null) {
      return;
    }
    for (int i = 0; i < menu.size(); i++) {
      final MenuItem item = menu.getItem(i);
      // Items without an icon keep their default rendering. Items that already have an action view
      // are skipped, which also stops a later pass from replacing buttons made earlier.
      if (item.getIcon() == null || item.getActionView() != null) {
        continue;
      }
      ImageButton button = new AppCompatImageButton(toolbar.getContext());
      button.setImageDrawable(item.getIcon());
      TypedValue background = new TypedValue();
      // The borderless selectable background resolved from the toolbar's theme gives the button
      // touch feedback.
      toolbar.getContext().getTheme().resolveAttribute(
          android.R.attr.selectableItemBackgroundBorderless, background, true);
      button.setBackgroundResource(background.resourceId);
      int padding = getResources().getDimensionPixelSize(R.dimen.grid_2);
      button.setPadding(padding, 0, padding, 0);
      button.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.grid_12));
      // The title serves as both content description and tooltip, so the button keeps a readable
      // label for accessibility and on long press.
      button.setContentDescription(item.getTitle());
      TooltipCompat.setTooltipText(button, item.getTitle());
      button.setOnClickListener(v -> menu.performIdentifierAction(item.getItemId(), 0));
      item.setActionView(button);
    }
  }

  @Override
  public void recreate() {
    super.recreate();
  }

  public boolean hasDrawer() {
    return false;
  }

  public Toolbar getToolbar() {
    return getToolbar(R.id.appbar);
  }

  /**
   * The first non-null lookup is cached, so later calls return that toolbar whatever id they pass.
   * A null result is not cached, so the next call looks again.
   */
  public Toolbar getToolbar(int toolbar_id) {
    if (mToolbar != null) {
      return mToolbar;
    }
    mToolbar = findViewById(toolbar_id);
    return mToolbar;
  }

  private int getStatusBarHeight() {
    int result = 0;
    // Finds the platform's status_bar_height dimension by name. If no such resource exists,
    // getIdentifier returns 0 and the height stays 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }
}
