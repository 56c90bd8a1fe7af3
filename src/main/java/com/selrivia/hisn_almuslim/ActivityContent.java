/*
 * Shows one zkr page full screen. It reads the zkr and page indexes from the launching intent and
 * passes them to the ContentFragment. It makes the toolbar title tappable so its full text appears
 * in a toast. While the volume setting is on, volume down and volume up act as next page and
 * previous page.
 */
package com.selrivia.hisn_almuslim;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import java.lang.reflect.Field;

public class ActivityContent extends ActivityBase {
  public static final String KEY_ZKR_INDEX = "zkr_index";
  public static final String KEY_PAGE_INDEX = "page_index";
  private boolean mVolumeNavigation;
  private ContentFragment mContentFragment;
  private TextView mAppbarTitleTv;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This activity is not used in dual-pane layouts
    if (getResources().getBoolean(R.bool.dual_pane)) {
      finish();
    }

    setContentView(R.layout.activity_content);

    setSupportActionBar(getToolbar());
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    mContentFragment = (ContentFragment) getFragmentManager().findFragmentById(R.id.frag_content);

    // getExtras is used directly, so the launching intent must carry extras. A missing key
    // defaults to index 0.
    int zkrIndex = getIntent().getExtras().getInt(KEY_ZKR_INDEX, 0);
    int pageIndex = getIntent().getExtras().getInt(KEY_PAGE_INDEX, 0);

    mContentFragment.updateZkr(zkrIndex, pageIndex);

    try {
      // The toolbar's title TextView is private, so it is read by reflection. If that fails, the
      // error is only logged, mAppbarTitleTv stays null and updateTitle does nothing.
      Field title_field = getToolbar().getClass().getDeclaredField("mTitleTextView");
      title_field.setAccessible(true);
      mAppbarTitleTv = (TextView) title_field.get(getToolbar());
      mAppbarTitleTv.setClickable(true);
      mAppbarTitleTv.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Toast toast = Toast.makeText(ActivityContent.this, mAppbarTitleTv.getText(), Toast.LENGTH_LONG);
              toast.setGravity(
                  Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                  0,
                  getToolbar().getBottom() + getResources().getDimensionPixelSize(R.dimen.grid_7));
              toast.show();
            }
          });
    } catch (Exception e) {
      Log.e(getClass().getSimpleName(), e.toString());
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Read on every resume so a change made in settings applies on return. The setting defaults to
    // on.
    mVolumeNavigation =
        PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean(getString(R.string.pref_key_volume_buttons_navigation), true);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (mVolumeNavigation && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
      // Key-down of a volume key is consumed so the system volume does not change; paging happens
      // on key-up.
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (mVolumeNavigation) {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        mContentFragment.nextPage();
        return true;
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        mContentFragment.prevPage();
        return true;
      }
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // If the parent activity has to be rebuilt into a new task, its parent stack is created
        // and started. Otherwise the activity simply goes back.
        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
          TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
        } else {
          super.onBackPressed();
        }

        break;
    }

    // The home case breaks instead of returning, so super still receives the item after
    // navigating.
    return super.onOptionsItemSelected(item);
  }

  public void updateTitle(String title, Typeface font) {
    if (mAppbarTitleTv != null) {
      if (font != null) {
        mAppbarTitleTv.setTypeface(font);
      }

      mAppbarTitleTv.setText(title);
    }
  }
}
