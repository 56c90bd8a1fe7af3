/*
 * Runs the four-page intro. A ViewPager of fragments is built from IntroPageData, and the window
 * background and status bar blend between page colors during a swipe. In right-to-left languages
 * the page array is reversed and the pager starts at its last position. On a first launch the last
 * page hides the indicator and shows Start. When KEY_IS_FIRST_LAUNCH is false, the button reads
 * Back throughout. Every finish fades.
 */
package com.selrivia.hisn_almuslim;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrivia.hisn_almuslim.databinding.ActivityIntroBinding;
import com.selrivia.hisn_almuslim.utils.Utils;

public class ActivityIntro extends AppCompatActivity implements ViewPager.OnPageChangeListener {
  public static final String KEY_IS_FIRST_LAUNCH = "is_first_launch";
  /**
   * True unless the intent explicitly passes false for KEY_IS_FIRST_LAUNCH.
   */
  private boolean mFirstLaunch;
  private ActivityIntroBinding binding;
  private Window mWindow;
  /**
   * Page data in pager order. After RTL reversal, index 0 holds the last page.
   */
  private IntroPageData[] mData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTheme(R.style.HisnAlmuslim_Intro);
    super.onCreate(savedInstanceState);
    binding = ActivityIntroBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    mWindow = getWindow();

    mData = new IntroPageData[4];
    mData[0] =
        new IntroPageData(
            R.string.intro_title_1,
            R.string.intro_content_1,
            R.drawable.app_logo,
            ContextCompat.getColor(this, R.color.appcolor_dark));
    mData[1] =
        new IntroPageData(
            R.string.intro_title_2,
            R.string.intro_content_2,
            R.drawable.intro_header_2,
            ContextCompat.getColor(this, R.color.pink_dark));
    mData[2] =
        new IntroPageData(
            R.string.intro_title_3,
            R.string.intro_content_3,
            R.drawable.intro_header_3,
            ContextCompat.getColor(this, R.color.blue_dark));
    mData[3] =
        new IntroPageData(
            R.string.intro_title_4,
            R.string.intro_content_4,
            R.drawable.intro_header_4,
            ContextCompat.getColor(this, R.color.deeppurple));

    // Check if the user's language is RTL
    boolean is_rtl = Utils.isRTL(this);

    // Invert the pages if RTL
    if (is_rtl) {
      // Example with four pages: A, B, C, D become D, C, B, A. The pager is then set to position
      // 3, which shows A.
      IntroPageData[] new_data = new IntroPageData[mData.length];
      for (int i = 0; i < mData.length; i++) {
        new_data[mData.length - i - 1] = mData[i];
      }

      mData = new_data;
    }

    IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager(), mData);

    binding.viewPager.setAdapter(adapter);
    binding.viewPager.addOnPageChangeListener(this);
    if (is_rtl) {
      binding.viewPager.setCurrentItem(binding.viewPager.getAdapter().getCount() - 1);
    }
    binding.indicator.setViewPager(binding.viewPager);
    binding.indicator.updateCount();
    // Both flags are needed for the status bar color set in colorWindow to be drawn.
    mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    colorWindow(0.0);

    mFirstLaunch = true;
    if (getIntent().getExtras() != null) {
      mFirstLaunch = getIntent().getExtras().getBoolean(KEY_IS_FIRST_LAUNCH, true);
    }

    if (!mFirstLaunch) {
      binding.btnSkip.setText(R.string.back_button_label);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Move the indicator
    if (binding.indicator != null) {
      binding.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    // Position plus offset is a fractional page index, which evaluateColor blends. For example, it
    // is 1.25 a quarter of the way from page 1 to page 2.
    colorWindow(position + positionOffset);
  }

  private void colorWindow(double color_pos) {
    // Change window color
    int color = evaluateColor(color_pos);
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);
    // Example: a channel of 200 becomes (int)(200 * 0.8) = 160 on the status bar, a darker shade
    // than the background.
    double k = 0.8; // Darkness coefficient
    mWindow.setStatusBarColor(Color.rgb((int) (r * k), (int) (g * k), (int) (b * k)));
    binding.getRoot().setBackgroundColor(color);
  }

  @Override
  public void onPageSelected(int position) {
    if (binding.indicator != null) {
      binding.indicator.onPageSelected(position);

      // Set the button text
      if (mFirstLaunch) {
        // The label and indicator change only on a first launch; a replay keeps the Back label set
        // in onCreate.
        boolean isLastPage = false;
        // Right to left (pages reversed): the last page is at position 0, otherwise at
        // mData.length - 1
        if (Utils.isRTL(this) && position > 0
            || !Utils.isRTL(this) && position < mData.length - 1) {
          isLastPage = false;
        } else {
          isLastPage = true;
        }
        if (isLastPage) {
          binding.indicator.setVisibility(View.GONE);
          binding.btnSkip.setText(R.string.start);
        } else {
          binding.indicator.setVisibility(View.VISIBLE);
          // Reset the skip button text
          binding.btnSkip.setText(R.string.skip_button_label);
        }
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (binding.indicator != null) {
      binding.indicator.onPageScrollStateChanged(state);
    }
  }

  public void skipIntro(View v) {
    // Skip, Start and Back all just finish this activity, and the finish override adds the fade.
    finish();
  }

  /**
   * Blends each ARGB channel in a straight line between the two pages around colorPos. color_a is
   * the ceiling page, color_b is the floor page, and position is the weight of color_b. Example at
   * 1.25: position is 0.75. With red 100 on page 2 and 200 on page 1, red is 100 + (int)(100 *
   * 0.75) = 175. At a whole index both are one page, so that color is returned unchanged.
   */
  private int evaluateColor(double colorPos) {
    int color_a = mData[(int) Math.ceil(colorPos)].getColor();
    int color_b = mData[(int) Math.floor(colorPos)].getColor();

    double position = 1 - (colorPos - Math.floor(colorPos));

    int a_a = (color_a >> 24) & 0xff;
    int a_r = (color_a >> 16) & 0xff;
    int a_g = (color_a >> 8) & 0xff;
    int a_b = color_a & 0xff;

    int b_a = (color_b >> 24) & 0xff;
    int b_r = (color_b >> 16) & 0xff;
    int b_g = (color_b >> 8) & 0xff;
    int b_b = color_b & 0xff;

    // Each result stays between its two 0 to 255 endpoints, so the shifted channels below never
    // overlap.
    int a = a_a + (int) ((b_a - (double) a_a) * (position));
    int r = a_r + (int) ((b_r - (double) a_r) * (position));
    int g = a_g + (int) ((b_g - (double) a_g) * (position));
    int b = a_b + (int) ((b_b - (double) a_b) * (position));

    return a << 24 | r << 16 | g << 8 | b;
  }

  @Override
  public void finish() {
    super.finish();
    // The fade is set right after super.finish so it applies to this exit.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  /**
   * Holds one page's title, text and header resource ids, plus its background color.
   */
  private class IntroPageData {
    final int titleResId;
    final int contentResId;
    final int headerResId;
    final int color;

    IntroPageData(int titleResId, int contentResId, int headerResId, int color) {
      this.titleResId = titleResId;
      this.contentResId = contentResId;
      this.headerResId = headerResId;
      this.color = color;
    }

    public int getTitleResId() {
      return titleResId;
    }

    public int getContentResId() {
      return contentResId;
    }

    public int getHeaderResId() {
      return headerResId;
    }

    public int getColor() {
      return color;
    }
  }

  private class IntroPagerAdapter extends FragmentPagerAdapter {
    private final IntroPageData[] mData;

    public IntroPagerAdapter(FragmentManager fragmentManager, IntroPageData[] data) {
      // The data array is shared with the activity, so getItem reads the same RTL-reversed order.
      super(fragmentManager);
      mData = data;
    }

    @Override
    public Fragment getItem(int position) {
      // The strings are resolved here and passed as text, while the header drawable is passed as
      // its resource id.
      String title = getResources().getString(mData[position].getTitleResId());
      String content = getResources().getString(mData[position].getContentResId());

      return IntroPageFragment.newInstance(title, content, mData[position].getHeaderResId());
    }

    @Override
    public int getCount() {
      return mData.length;
    }
  }
}
