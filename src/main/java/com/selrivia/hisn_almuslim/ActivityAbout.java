/*
 * Shows the about screen. The toolbar title gives the app name with its version, and buttonClick
 * routes each button by view id to one of these: the intro, the store page, sharing, contact, the
 * changelog dialog or the license dialog.
 */
package com.selrivia.hisn_almuslim;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivia.hisn_almuslim.utils.TextUtils;
import com.selrivia.hisn_almuslim.utils.ThemeUtils;
import com.selrivia.hisn_almuslim.utils.Utils;

public class ActivityAbout extends ActivityBase {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_about);

    setSupportActionBar(getToolbar());
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Set title
    TextView title = findViewById(R.id.title);
    // The version comes from this package's own PackageInfo. If that lookup throws
    // NameNotFoundException, the title falls back to the bare app name.
    try {
      title.setText(
          TextUtils.convertDigits(
              this,
              String.format(
                  "%s %s",
                  getString(R.string.app_name),
                  getPackageManager().getPackageInfo(getPackageName(), 0).versionName),
              true));
    } catch (PackageManager.NameNotFoundException ignored) {
      title.setText(getString(R.string.app_name));
    }

    ImageView decorationView = findViewById(R.id.window_deco);
    ThemeUtils.updateDecorationViewVisibility(this, decorationView);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      // Up behaves exactly like Back here, so the screen below this one in the stack is shown
      // again.
      super.onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  public void buttonClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_show_intro) {
      Intent intent = new Intent(this, ActivityIntro.class);
      // Passing false marks a replay, so ActivityIntro labels its skip button Back and keeps that
      // label on every page.
      intent.putExtra(ActivityIntro.KEY_IS_FIRST_LAUNCH, false);
      startActivity(intent);
    } else if (id == R.id.btn_rate_app) {
      Utils.gotoPlayStore(this);
    } else if (id == R.id.btn_share_app) {
      Utils.shareApp(this);
    } else if (id == R.id.btn_contact) {
      Utils.contactDeveloper(this, false);
    } else if (id == R.id.btn_changelog) {
      Utils.showChangelogDialog(this);
    } else if (id == R.id.btn_licenses) {
      Utils.showLicenseDialog(this);
    }
  }
}
