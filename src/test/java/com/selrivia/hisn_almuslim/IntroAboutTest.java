/*
 * Drives the intro pager and the about screen under Robolectric and checks what the user sees.
 * Each activity is built through setup(), and the main looper is idled after every start, page
 * change or click so posted work and dialog transactions have run before any view is read. Small
 * readers take the shown page from the pager's own layout, the active dot from the radii the
 * indicator draws, and the colour from the root view's ColorDrawable. The about test feeds the
 * intent its show-intro button starts back into startIntro, so both screens share the same
 * readers.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.components.PagerIndicator;
import com.selrivia.hisn_almuslim.dialogs.MDFInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 (intro) and 16 (about). */
@RunWith(RobolectricTestRunner.class)
public class IntroAboutTest {
  /**
   * Robolectric's application for this test, used to resolve the strings and colours that the
   * views are compared against.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  private static ActivityIntro startIntro(Intent intent) {
    ActivityController<ActivityIntro> c = Robolectric.buildActivity(ActivityIntro.class, intent);
    ActivityIntro a = c.setup().get();
    // Idling runs the runnables posted during creation, so callers read views only after that work
    // is done.
    ShadowLooper.idleMainLooper();
    return a;
  }

  private static ViewPager pager(ActivityIntro a) {
    return a.findViewById(R.id.view_pager);
  }

  private static void goTo(ActivityIntro a, int position) {
    // Passing false skips the smooth scroll, so the page switch completes at once instead of
    // waiting on an animation; the idle then runs work the change posted.
    pager(a).setCurrentItem(position, false);
    ShadowLooper.idleMainLooper();
  }

  /** The header of the page the pager shows now. */
  private static String shownTitle(ActivityIntro a) {
    ViewPager p = pager(a);
    // A fresh measure and layout at the pager's current size places its page children for the
    // current item before their left edges are compared.
    p.measure(View.MeasureSpec.makeMeasureSpec(p.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(p.getHeight(), View.MeasureSpec.EXACTLY));
    p.layout(p.getLeft(), p.getTop(), p.getRight(), p.getBottom());
    for (int i = 0; i < p.getChildCount(); i++) {
      View page = p.getChildAt(i);
      // The shown page is the child whose left edge sits exactly at the pager's scroll offset;
      // neighbouring pages the pager keeps sit whole widths away.
      if (page.getLeft() == p.getScrollX()) {
        return ((TextView) page.findViewById(R.id.tv_header)).getText().toString();
      }
    }
    // Reached when no child lines up with scrollX, as when the pager rests between two pages.
    throw new AssertionError("no page shown");
  }

  private static String skipLabel(ActivityIntro a) {
    return ((Button) a.findViewById(R.id.btn_skip)).getText().toString();
  }

  private static int background(ActivityIntro a) {
    // Child 0 of android.R.id.content is the layout the activity set as its content; its
    // background must be a ColorDrawable or the cast throws.
    View root = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    return ((ColorDrawable) root.getBackground()).getColor();
  }

  /** Index of the largest dot the indicator draws. */
  private static int activeDot(PagerIndicator indicator) {
    final List<Float> radii = new ArrayList<>();
    // A Canvas subclass records each drawCircle radius instead of drawing, so dot sizes are read
    // without touching pixels.
    indicator.draw(new Canvas() {
      @Override
      public void drawCircle(float cx, float cy, float radius, Paint paint) {
        radii.add(radius);
      }
    });
    // Four circles, one per intro page; the strict comparison below gives ties to the lower index.
    assertEquals(4, radii.size());
    int best = 0;
    for (int i = 1; i < radii.size(); i++) {
      if (radii.get(i) > radii.get(best)) best = i;
    }
    return best;
  }

  private int color(int id) {
    return ContextCompat.getColor(app, id);
  }

  @Test
  public void introSwipesBlendsColoursAndStartsOnLastPage() {
    ActivityIntro a = startIntro(new Intent(app, ActivityIntro.class));
    PagerIndicator indicator = a.findViewById(R.id.indicator);
    assertEquals(app.getString(R.string.intro_title_1), shownTitle(a));
    assertEquals(color(R.color.appcolor_dark), background(a));
    assertEquals(app.getString(R.string.skip_button_label), skipLabel(a));
    assertEquals(0, activeDot(indicator));

    // A quarter of a swipe towards page 2: three quarters of page 1's colour, one of page 2's.
    ViewPager p = pager(a);
    assertTrue(p.beginFakeDrag());
    // A negative offset raises the scroll offset, moving a quarter of the way towards page index 1
    // while the drag is held.
    p.fakeDragBy(-p.getWidth() / 4f);
    int c0 = color(R.color.appcolor_dark), c1 = color(R.color.pink_dark), blend = background(a);
    // Shifts 0, 8 and 16 select blue, green and red; alpha is not checked. For example, channels
    // of 64 and 128 give 64×0.75 + 128×0.25 = 80, and a tolerance of 1 absorbs rounding.
    for (int shift = 0; shift <= 16; shift += 8) {
      int expected = (int) (((c0 >> shift) & 0xff) * 0.75 + ((c1 >> shift) & 0xff) * 0.25);
      assertEquals(expected, (blend >> shift) & 0xff, 1);
    }
    // The status bar is the blend darkened to 80% per channel, each value truncated, so a red of
    // 80 becomes 64.
    assertEquals(Color.rgb((int) (Color.red(blend) * 0.8), (int) (Color.green(blend) * 0.8),
        (int) (Color.blue(blend) * 0.8)), a.getWindow().getStatusBarColor());
    p.endFakeDrag();

    goTo(a, 2);
    assertEquals(app.getString(R.string.intro_title_3), shownTitle(a));
    assertEquals(color(R.color.blue_dark), background(a));
    assertEquals(2, activeDot(indicator));
    assertEquals(app.getString(R.string.skip_button_label), skipLabel(a));

    // On the last page the button reads as start and the indicator is gone; going back to page 1
    // then checks that both return.
    goTo(a, 3);
    assertEquals(app.getString(R.string.intro_title_4), shownTitle(a));
    assertEquals(color(R.color.deeppurple), background(a));
    assertEquals(app.getString(R.string.start), skipLabel(a));
    assertEquals(View.GONE, indicator.getVisibility());

    goTo(a, 1);
    assertEquals(app.getString(R.string.skip_button_label), skipLabel(a));
    assertEquals(View.VISIBLE, indicator.getVisibility());

    a.findViewById(R.id.btn_skip).performClick();
    assertTrue(a.isFinishing());
    assertEquals(R.anim.fade_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    assertEquals(R.anim.fade_out, shadowOf(a).getPendingTransitionExitAnimationResourceId());
  }

  /**
   * Under Arabic qualifiers the pages run backwards. Item 3 holds the first page, so the largest
   * dot is at index 3, and item 0 holds the fourth page with the start label.
   */
  @Test
  @Config(qualifiers = "ar")
  public void introPagesAreReversedForRightToLeft() {
    ActivityIntro a = startIntro(new Intent(app, ActivityIntro.class));
    assertEquals(3, pager(a).getCurrentItem());
    assertEquals(app.getString(R.string.intro_title_1), shownTitle(a));
    assertEquals(color(R.color.appcolor_dark), background(a));
    assertEquals(3, activeDot((PagerIndicator) a.findViewById(R.id.indicator)));

    goTo(a, 1);
    assertEquals(app.getString(R.string.intro_title_3), shownTitle(a));
    assertEquals(app.getString(R.string.skip_button_label), skipLabel(a));
    goTo(a, 0);
    assertEquals(app.getString(R.string.intro_title_4), shownTitle(a));
    assertEquals(app.getString(R.string.start), skipLabel(a));
  }

  private ActivityAbout startAbout() {
    ActivityAbout a = Robolectric.buildActivity(ActivityAbout.class).setup().get();
    ShadowLooper.idleMainLooper();
    return a;
  }

  /**
   * Returns the next queued started activity, or null when the click started none, as with the
   * dialog buttons below.
   */
  private Intent click(ActivityAbout a, int id) {
    a.findViewById(id).performClick();
    ShadowLooper.idleMainLooper();
    return shadowOf(a).getNextStartedActivity();
  }

  @Test
  public void aboutShowsVersionAndItsButtonsWork() {
    ActivityAbout a = startAbout();
    assertEquals(app.getString(R.string.app_name) + " 2.0",
        ((TextView) a.findViewById(R.id.title)).getText().toString());

    // Show intro: the intro opens with the back label, kept even on its last page.
    Intent intro = click(a, R.id.btn_show_intro);
    assertEquals(ActivityIntro.class.getName(), intro.getComponent().getClassName());
    // The default of true makes a missing extra fail this check, so the about screen must pass
    // false explicitly.
    assertFalse(intro.getBooleanExtra(ActivityIntro.KEY_IS_FIRST_LAUNCH, true));
    ActivityIntro introActivity = startIntro(intro);
    // When the extra says this is not a first launch, the button reads as back from the first
    // page. It keeps that label on the last page, where the indicator also stays visible.
    assertEquals(app.getString(R.string.back_button_label), skipLabel(introActivity));
    goTo(introActivity, 3);
    assertEquals(app.getString(R.string.back_button_label), skipLabel(introActivity));
    assertEquals(View.VISIBLE, introActivity.findViewById(R.id.indicator).getVisibility());

    Intent rate = click(a, R.id.btn_rate_app);
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals("market://details?id=com.selrivia.hisn_almuslim", rate.getDataString());

    Intent share = click(a, R.id.btn_share_app);
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, shared.getAction());
    assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.app_share_content)));
    assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.selrivia.hisn_almuslim"));

    Intent contact = click(a, R.id.btn_contact);
    Intent mail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    // The mail data carries the version followed by a closing parenthesis and has no body
    // parameter.
    assertTrue(mail.getDataString().contains("2.0)"));
    assertFalse(mail.getDataString().contains("body="));

    // The returned intent is ignored, because these buttons show a dialog fragment instead of
    // starting an activity.
    click(a, R.id.btn_changelog);
    assertInfoDialog(a, "changelog_dialog", R.string.changelog, R.string.changelog_content);
    click(a, R.id.btn_licenses);
    assertInfoDialog(a, "license_dialog", R.string.open_source_license, R.string.licenses_content);
  }

  /**
   * Static and typed to Activity so it serves any activity that uses the platform FragmentManager.
   * A shown DialogFragment is committed asynchronously, so pending transactions are executed
   * first; otherwise findFragmentByTag could still return null.
   */
  static void assertInfoDialog(android.app.Activity a, String tag, int title, int content) {
    a.getFragmentManager().executePendingTransactions();
    ShadowLooper.idleMainLooper();
    MDFInfo info = (MDFInfo) a.getFragmentManager().findFragmentByTag(tag);
    MaterialDialog dialog = (MaterialDialog) info.getDialog();
    assertTrue(dialog.isShowing());
    assertEquals(a.getString(title), dialog.getTitleView().getText().toString());
    assertEquals(a.getString(content), dialog.getContentView().getText().toString());
  }
}
