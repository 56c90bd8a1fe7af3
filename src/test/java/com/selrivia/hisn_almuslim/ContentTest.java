/*
 * Opens ActivityContent under Robolectric and checks what the reader does: paging with buttons and
 * volume keys, the page counter and its feedback, copying and sharing, the text size dialog, the
 * harakat and footnote settings, keep-screen-on and the toolbar action views. The static helpers
 * open the activity at a zkr and page index, find the page fragment shown now, drive menu items,
 * dialogs, keys and taps, and advance the main looper so that posted and delayed work runs.
 * Settings are written to the default shared preferences before an activity is opened, because the
 * reader reads them when it starts. Several helpers are also used by ContentDualPaneTest.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.components.ClickableViewPager;
import com.selrivia.hisn_almuslim.components.CounterButton;
import com.selrivia.hisn_almuslim.components.TouchFeedback;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFShareDialog;
import com.selrivia.hisn_almuslim.utils.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Reading a zkr in ActivityContent: pages, counter, share and copy, text size and text settings. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Indexes into the azkar list of the zkrs these tests open by number; 27 is also the row
     * clicked in the dual-pane test.
     */
    private static final int MORNING = 27, SLEEPING = 29, SNEEZING = 26;

    @Before
    public void setUp() throws Exception {
        // Clears the cached azkar so one test's state cannot leak into the next.
        MainListsTest.resetAzkarCaches();
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ctx());
    }

    static String key(int id) {
        return ctx().getString(id);
    }

    static Zkr zkr(int index) {
        return AzkarUtils.getAzkar(ctx()).get(index);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs everything posted for that period,
        // including delayed hides and page changes.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static ActivityController<ActivityContent> open(int zkr, int page) {
        Intent i = new Intent(ctx(), ActivityContent.class)
                .putExtra(ActivityContent.KEY_ZKR_INDEX, zkr)
                .putExtra(ActivityContent.KEY_PAGE_INDEX, page);
        // setup takes the activity through create, start and resume, and the following idle lets
        // the pager build its first pages.
        ActivityController<ActivityContent> c = Robolectric.buildActivity(ActivityContent.class, i).setup();
        idle(200);
        return c;
    }

    static ClickableViewPager pager(Activity a) {
        return a.findViewById(R.id.view_pager);
    }

    /** The page fragment shown now. */
    static PageFragment page(Activity a) {
        ClickableViewPager p = pager(a);
        // Looks up the fragment the adapter has made for the pager's current item; getIndex on it
        // gives the page index within the zkr.
        return ((AzkarViewPagerAdapter) p.getAdapter()).getActiveFragment().get(p.getCurrentItem());
    }

    static TextView text(Activity a) {
        return page(a).getView().findViewById(R.id.tv_text);
    }

    static TextView footnote(Activity a) {
        return page(a).getView().findViewById(R.id.tv_footnote);
    }

    static CounterButton counter(Activity a) {
        return a.findViewById(R.id.fab_counter);
    }

    static TextView countToast(Activity a) {
        return a.findViewById(R.id.count_toast);
    }

    static void menu(Activity a, int id) {
        Toolbar toolbar = a.findViewById(R.id.appbar);
        // The assertion fails the test if the toolbar menu has no handler for the id.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        // Runs any pending fragment transaction, so a dialog fragment shown by the menu action can
        // be found by its tag right away.
        a.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    static MaterialDialog dialog(Activity a, String tag) {
        // Throws if no fragment has the tag or if it is not a BaseDialogFragment.
        return (MaterialDialog) ((BaseDialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void press(MaterialDialog d, DialogAction action) {
        d.getActionButton(action).performClick();
        // Runs what the button click posted, such as the listener call and the dismissal.
        ShadowLooper.idleMainLooper();
    }

    static void key(Activity a, int code) {
        // Sends a down and an up event, since the activity may act on either one.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // A down and an up 50 ms apart at the view's centre make a short tap; the idle of 60 ms
        // lets a tap be told apart from the first half of a double tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(60);
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied yet.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static Vibrator vibrator() {
        return (Vibrator) ctx().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private static String contentText(int zkr, int page) {
        return zkr(zkr).getContents().get(page).getText();
    }

    // Job 5: a multi-page zkr opens on its first page at the right end of the pager, with its
    // title, indicator and buttons; next/prev and the volume keys page through it.
    @Test
    public void readsAMultiPageZkrPagingWithButtonsAndVolumeKeys() {
        // Turns the next and previous buttons on before the activity starts, since their default
        // is off.
        prefs().edit().putBoolean(key(R.string.pref_key_navigation_buttons), true).commit();
        ActivityContent a = open(0, 0).get();
        Toolbar toolbar = a.findViewById(R.id.appbar);
        TextView title = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Keeps the last TextView child of the toolbar, which is taken to be the title.
            if (toolbar.getChildAt(i) instanceof TextView) title = (TextView) toolbar.getChildAt(i);
        }
        assertEquals(zkr(0).getTitleEn(), title.getText().toString());
        title.performClick();
        // Clicking the title shows the full title as a toast.
        assertEquals(zkr(0).getTitleEn(), ShadowToast.getTextOfLatestToast());

        // Pages are placed in reverse in the pager, so page index 0 of this three-page zkr is item
        // 2.
        assertEquals(2, pager(a).getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());
        View next = a.findViewById(R.id.btn_next), prev = a.findViewById(R.id.btn_prev);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertTrue(text(a).getText().toString().contains("فَاذْكُرُونِي"));

        // next moves to page index 1, and the following volume keys step forward and back by one
        // page.
        next.performClick();
        idle(100);
        assertEquals(1, page(a).getIndex());
        assertTrue(text(a).getText().toString().contains("تَطْمَئِنُّ"));
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(2, page(a).getIndex());
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Volume down on the last page leaves it there.
        assertEquals("stays on the last page", 2, page(a).getIndex());
        key(a, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, page(a).getIndex());
        prev.performClick();
        idle(100);
        assertEquals(0, page(a).getIndex());
    }

    @Test
    public void singlePageHidesIndicatorAndButtonsAndVolumeKeysFollowTheirSetting() {
        // The sneezing zkr has a single page, so nothing can be paged.
        ActivityContent single = open(SNEEZING, 0).get();
        assertEquals(View.GONE, single.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.btn_next).getVisibility());

        // Buttons are off by default; volume paging is switched off here.
        prefs().edit().putBoolean(key(R.string.pref_key_volume_buttons_navigation), false).commit();
        // Opening at page index 1 shows that the start page comes from the intent extra.
        ActivityContent a = open(0, 1).get();
        assertEquals(1, page(a).getIndex());
        assertEquals(View.GONE, a.findViewById(R.id.btn_next).getVisibility());
        // With volume paging off the key leaves the page as it is.
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, page(a).getIndex());
    }

    // Job 6: the counter button counts the page down with a toast and a vibration; in the morning
    // azkar (auto-next by default) a finished page moves on to the next one; reset restores.
    @Test
    public void countsDownAndMovesOnInAnAutoNextZkr() {
        ActivityContent a = open(MORNING, 0).get();
        CounterButton fab = counter(a);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The first morning page has no count of its own, so the button starts at 1.
        assertEquals("a page without a count counts once", "1", fab.getText().toString());

        fab.performClick();
        assertEquals(View.VISIBLE, countToast(a).getVisibility());
        assertEquals(ctx().getString(R.string.done), countToast(a).getText().toString());
        // Finishing the page moves straight to the next one, whose count of 3 the button then
        // shows.
        assertEquals(1, page(a).getIndex());
        assertEquals("3", fab.getText().toString());
        // Finishing a page vibrates in a pattern, while each step that leaves some count vibrates
        // once for 100 ms, as checked below.
        assertArrayEquals(new long[]{0, 170, 66, 170}, shadowOf(vibrator()).getPattern());

        fab.performClick();
        assertEquals(ctx().getString(R.string.count_toast_text).replace("[n]", "2"), countToast(a).getText().toString());
        // Checks the replacement helper on a token that comes right after a "[": "[[n]" with "[n]"
        // replaced by "2" gives "[2".
        assertEquals("[2", TextUtils.replaceString("[[n]", "[n]", "2"));
        assertEquals("2", fab.getText().toString());
        assertEquals(100, shadowOf(vibrator()).getMilliseconds());
        idle(1100);
        // The 1100 ms idle is past the toast's hiding delay.
        assertEquals("the toast hides after a second", View.GONE, countToast(a).getVisibility());

        menu(a, R.id.menu_counter_reset);
        assertEquals("3", fab.getText().toString());
        // After the reset restores page 1's count of 3, three clicks finish that page and
        // auto-next moves to page index 2.
        for (int i = 0; i < 3; i++) fab.performClick();
        assertEquals(2, page(a).getIndex());
    }

    @Test
    public void withoutAutoNextTheButtonFinishesOnThePageAndSettingsSilenceIt() {
        // Vibration and the remaining-count toast are both switched off before this activity
        // starts.
        prefs().edit().putBoolean(key(R.string.pref_key_vibration), false)
                .putBoolean(key(R.string.pref_key_show_remaining_count), false).commit();
        ActivityContent a = open(SLEEPING, 0).get();
        CounterButton fab = counter(a);
        assertEquals("3", fab.getText().toString());
        for (int i = 0; i < 3; i++) fab.performClick();
        // The sleeping zkr is not in the default auto-next list, so finishing its page leaves the
        // pager where it is.
        assertEquals("no auto-next outside the list", 0, page(a).getIndex());
        assertEquals("the button hides at zero", View.GONE, fab.getVisibility());
        assertEquals(View.GONE, countToast(a).getVisibility());
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
        // No pattern and a zero duration show that the vibrator was never used.
        assertNull(shadowOf(vibrator()).getPattern());
        // A page without a count has no counter outside auto-next.
        pager(a).setCurrentItem(pager(a).getCurrentItem() - 1);
        idle(100);
        assertEquals(View.GONE, fab.getVisibility());

        // The auto-next list is read as '|'-separated zkr indices.
        prefs().edit().putString(key(R.string.pref_key_azkar_auto_next), "3|" + SLEEPING).commit();
        ActivityContent b = open(SLEEPING, 0).get();
        for (int i = 0; i < 3; i++) counter(b).performClick();
        assertEquals(1, page(b).getIndex());

        // With the counter disabled the button is hidden from the start.
        prefs().edit().putBoolean(key(R.string.pref_key_enable_counter), false).commit();
        assertEquals(View.GONE, counter(open(SLEEPING, 0).get()).getVisibility());
    }

    // Counter styles "1" and "2": a tap or a double tap on the page counts, the tap effect draws
    // a circle where the finger was, and at zero the label reads "done".
    @Test
    public void tapAndDoubleTapCountOnThePageWithCircles() {
        // Style "1" counts single taps on the page, so the button becomes a plain label.
        prefs().edit().putString(key(R.string.pref_key_counter_style), "1").commit();
        ActivityContent a = open(SLEEPING, 0).get();
        CounterButton fab = counter(a);
        assertFalse("the label is not a button", fab.isClickable());
        TouchFeedback feedback = a.findViewById(R.id.touch_overlay_feedback);
        tap(pager(a));
        assertEquals("2", fab.getText().toString());
        // The feedback overlay is drawn onto a test canvas so the circles it paints can be read
        // back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        feedback.draw(canvas);
        ShadowLegacyCanvas shadowCanvas = Shadow.extract(canvas);
        assertTrue(shadowCanvas.getCirclePaintHistoryCount() > 0);
        // The tap was at the pager's centre, so the last circle is centred at the pager's top plus
        // half its height, in the overlay's coordinates; the tolerance is one pixel.
        assertEquals(pager(a).getTop() + pager(a).getHeight() / 2f,
                shadowCanvas.getDrawnCircle(shadowCanvas.getCirclePaintHistoryCount() - 1).centerY, 1);
        tap(pager(a));
        tap(pager(a));
        assertEquals(ctx().getString(R.string.done), fab.getText().toString());
        assertEquals("the label stays at zero", View.VISIBLE, fab.getVisibility());
        tap(pager(a));
        // A tap when the count is zero leaves it at zero.
        assertEquals(0, page(a).getCount());

        // Style "2" counts only double taps, and the tap effect is turned off here.
        prefs().edit().putString(key(R.string.pref_key_counter_style), "2")
                .putBoolean(key(R.string.pref_key_tap_effect), false).commit();
        ActivityContent b = open(SLEEPING, 0).get();
        // The idle of 1000 ms lets any delayed start-up work finish before the taps.
        idle(1000);
        TouchFeedback quiet = b.findViewById(R.id.touch_overlay_feedback);
        tap(pager(b));
        assertEquals("one tap is not enough", "3", counter(b).getText().toString());
        // This tap comes about 60 ms after the first, close enough for the two to make a double
        // tap and count once.
        tap(pager(b));
        assertEquals("2", counter(b).getText().toString());
        Canvas c2 = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        quiet.draw(c2);
        assertEquals(0, ((ShadowLegacyCanvas) Shadow.extract(c2)).getCirclePaintHistoryCount());
        tap(pager(b));
        // The 500 ms gap keeps these two taps from making a double tap, so the count stays at 2.
        idle(500);
        tap(pager(b));
        assertEquals("taps far apart do not make a double tap", "2", counter(b).getText().toString());
    }

    // Job 10: copy from the menu fills the clipboard with the share text of the choice made.
    @Test
    public void copiesTheWholeZkrFromTheDialog() {
        ActivityContent a = open(MORNING, 0).get();
        menu(a, R.id.menu_copy);
        MaterialDialog d = dialog(a, "content_fragment_share_dialog");
        // All pages is the default choice in the share dialog.
        assertTrue(((RadioButton) d.getCustomView().findViewById(R.id.rb_all_pages)).isChecked());
        press(d, DialogAction.POSITIVE);
        // The expected text uses the defaults: all pages (page -1), the app link included and
        // footnotes left out.
        assertEquals(TextUtils.getShareText(ctx(), zkr(MORNING), true, false, -1), clip());
        assertEquals(ctx().getString(R.string.text_copied_note), ShadowToast.getTextOfLatestToast());
    }

    // Job 10: the copied text keeps each shadda with its vowel: "لِلَّهِ" becomes "للّ" + fatha + "هِ".
    @Test
    public void copiedTextKeepsTheShaddaWithItsVowel() {
        ActivityContent a = open(SNEEZING, 0).get();
        menu(a, R.id.menu_copy);
        press(dialog(a, "content_fragment_share_dialog"), DialogAction.POSITIVE);
        assertTrue(clip(), clip().contains("\u0644\u0644\u0651\u064e\u0647\u0650"));
    }

    // Job 10: share opens a chooser holding the share text; the dialog's options choose the part,
    // footnotes and app link, and "don't show again" keeps them.
    @Test
    public void sharesThroughAChooserAndKeepsTheChoices() {
        // Opens at page index 1 so that choosing the current page gives page 1.
        ActivityContent a = open(MORNING, 1).get();
        menu(a, R.id.menu_share);
        View v = dialog(a, "content_fragment_share_dialog").getCustomView();
        ((RadioButton) v.findViewById(R.id.rb_current_page)).setChecked(true);
        ((CheckBox) v.findViewById(R.id.cb_include_footnote)).setChecked(true);
        ((CheckBox) v.findViewById(R.id.cb_include_app_link)).setChecked(false);
        ((CheckBox) v.findViewById(R.id.cb_dont_show_again)).setChecked(true);
        // Ticking "don't show again" shows a note in the dialog.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_ignore_note).getVisibility());
        press(dialog(a, "content_fragment_share_dialog"), DialogAction.POSITIVE);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The same arguments as the dialog's choices: no app link, footnotes included, page 1.
        assertEquals(TextUtils.getShareText(ctx(), zkr(MORNING), false, true, 1),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Confirming the dialog stores the choices, along with the flag that skips the dialog next
        // time.
        assertTrue(prefs().getBoolean(key(R.string.pref_key_ignore_share_dialog), false));
        assertTrue(prefs().getBoolean(key(R.string.pref_key_include_footnotes), false));
        assertFalse(prefs().getBoolean(key(R.string.pref_key_include_app_link), true));

        // With the dialog turned off a single page is shared at once with the kept options...
        ActivityContent single = open(SNEEZING, 0).get();
        menu(single, R.id.menu_share);
        // No dialog fragment is added: a single page needs no choice and the dialog is turned off.
        assertNull(single.getFragmentManager().findFragmentByTag("content_fragment_share_dialog"));
        send = shadowOf(single).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TextUtils.getShareText(ctx(), zkr(SNEEZING), false, true, 0),
                send.getStringExtra(Intent.EXTRA_TEXT));
        menu(single, R.id.menu_copy);
        assertEquals(TextUtils.getShareText(ctx(), zkr(SNEEZING), false, true, 0), clip());

        // ...while several pages still ask which part, as a short list.
        menu(a, R.id.menu_copy);
        // With the dialog turned off, a zkr with several pages still asks for the part, as a plain
        // list instead of the full dialog.
        MDFShareDialog list = (MDFShareDialog) a.getFragmentManager()
                .findFragmentByTag("content_fragment_share_dialog");
        assertFalse(list.isTypeOf(MDFShareDialog.TYPE_ADVANCED));
        android.widget.ListView items = ((MaterialDialog) list.getDialog()).getListView();
        assertEquals(2, items.getAdapter().getCount());
        // Item 0 is the current page, so the copied text is page 1 with the kept options.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(TextUtils.getShareText(ctx(), zkr(MORNING), false, true, 1), clip());
    }

    // Job 11: the text size dialog previews the size as the bar moves, and OK keeps it.
    @Test
    public void textSizeDialogPreviewsAndKeepsTheSize() {
        int base = ctx().getResources().getDimensionPixelSize(R.dimen.default_text_size);
        ActivityContent a = open(0, 0).get();
        assertEquals(base, text(a).getTextSize(), 0.5);
        menu(a, R.id.menu_text_size);
        MaterialDialog d = dialog(a, "content_fragment_text_size_dialog");
        SeekBar bar = d.getCustomView().findViewById(R.id.seek_bar);
        TextView percentage = d.getCustomView().findViewById(R.id.tv_percentage);
        TextView preview = d.getCustomView().findViewById(R.id.tv_preview);
        // The bar starts at 100%, shown as progress 50.
        assertEquals("100%", percentage.getText().toString());
        assertEquals(150, bar.getMax());
        // The percentage is progress plus 50, so 100 gives 150% and the bar runs from 50% to 200%.
        bar.setProgress(100);
        assertEquals("150%", percentage.getText().toString());
        assertEquals(TextUtils.computeTextSize(150, base), preview.getTextSize(), 0.5);
        assertEquals("nothing changes before OK", base, text(a).getTextSize(), 0.5);
        press(d, DialogAction.POSITIVE);
        // OK stores the percentage and applies it to the open page right away.
        assertEquals(150, prefs().getInt(key(R.string.pref_key_text_size), 0));
        assertEquals(TextUtils.computeTextSize(150, base), text(a).getTextSize(), 0.5);

        ActivityContent again = open(0, 1).get();
        // A new activity reads the stored size when it starts.
        assertEquals(TextUtils.computeTextSize(150, base), text(again).getTextSize(), 0.5);
        menu(again, R.id.menu_text_size);
        d = dialog(again, "content_fragment_text_size_dialog");
        ((SeekBar) d.getCustomView().findViewById(R.id.seek_bar)).setProgress(0);
        // Cancel throws away the 50% that was being shown, so both the stored and shown sizes stay
        // at 150%.
        press(d, DialogAction.NEGATIVE);
        assertEquals(150, prefs().getInt(key(R.string.pref_key_text_size), 0));
        assertEquals(TextUtils.computeTextSize(150, base), text(again).getTextSize(), 0.5);
    }

    // Job 5: the text follows the harakat and footnotes settings and the menu's "show less".
    @Test
    public void textFollowsHarakatFootnotesAndShowLess() {
        ActivityContent a = open(SNEEZING, 0).get();
        assertEquals(View.VISIBLE, footnote(a).getVisibility());
        // The full page holds the narration around the quoted phrases and shows its footnote.
        assertTrue(text(a).getText().toString().contains("إذا عطس"));
        assertTrue(text(a).getText().toString().contains("الْحَمْدُ"));

        // Show less is a checkable menu item that is stored under ContentFragment.KEY_SHOW_LESS
        // and cuts the text down to the quoted phrases.
        menu(a, R.id.menu_show_less_content);
        Toolbar toolbar = a.findViewById(R.id.appbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_show_less_content).isChecked());
        assertTrue(prefs().getBoolean(ContentFragment.KEY_SHOW_LESS, false));
        assertEquals("«الْحَمْدُ لِلَّهِ»، «يَرْحَمُكَ اللَّهُ»، «يَهْدِيكُمُ اللَّهُ وَيُصْلِحُ بَالَكُمْ»",
                text(a).getText().toString());
        assertEquals(View.GONE, footnote(a).getVisibility());
        // Choosing the item again unchecks it and brings the full text back.
        menu(a, R.id.menu_show_less_content);
        assertTrue(text(a).getText().toString().contains("إذا عطس"));

        prefs().edit().putBoolean(key(R.string.pref_key_harakat), false)
                .putBoolean(key(R.string.pref_key_footnotes), false).commit();
        ActivityContent plain = open(SNEEZING, 0).get();
        String shown = text(plain).getText().toString();
        assertEquals(View.GONE, footnote(plain).getVisibility());
        // With footnotes off, the footnote markers are removed from the text as well.
        assertFalse(shown.contains("(1)"));
        // Only a shadda stays, with its vowel.
        assertTrue(shown.contains("الحمد لل\u0651\u064eه»"));
        // After every shadda-fatha pair is removed, no fatha, damma, kasra, shadda or sukun may
        // remain; the (?s) flag lets the pattern run across line breaks.
        assertFalse(shown.replace("\u0651\u064e", "").matches("(?s).*[\u064e\u064f\u0650\u0651\u0652].*"));
    }

    @Test
    public void keepScreenOnFromTheMenu() {
        ActivityContent a = open(0, 0).get();
        int flags = a.getWindow().getAttributes().flags;
        // Keep-screen-on is off by default.
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        menu(a, R.id.menu_keep_screen_on);
        // The menu item sets the window flag, stores the setting and checks the item.
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(prefs().getBoolean(key(R.string.pref_key_keep_screen_on), false));
        Toolbar toolbar = a.findViewById(R.id.appbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_keep_screen_on).isChecked());
        ActivityContent b = open(0, 0).get();
        // A newly opened reader applies the stored setting at start.
        assertNotEquals(0, b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** A toolbar item shows its icon whole, wider than the toolbar's 32dp, and a tap on it is a tap on the item. */
    @Test
    public void toolbarItemShowsItsWholeIconAndTapsTheItem() {
        ActivityContent a = open(MORNING, 1).get();
        Toolbar toolbar = a.findViewById(R.id.appbar);
        MenuItem bookmark = toolbar.getMenu().findItem(R.id.menu_bookmark);
        // The bookmark item is shown through an ImageButton action view instead of the toolbar's
        // default item view.
        ImageButton button = (ImageButton) bookmark.getActionView();
        assertTrue(button.isShown());
        float density = a.getResources().getDisplayMetrics().density;
        assertTrue(button.getDrawable().getIntrinsicWidth() > 32 * density);
        // The button's content description is the item's title, so screen readers announce it the
        // same way.
        assertEquals(bookmark.getTitle(), button.getContentDescription());

        button.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the button stores a bookmark link to the zkr and page shown now.
        PageLink link = (PageLink) AzkarUtils.getBookmarkLinks(a).get(0);
        assertEquals(MORNING, link.getZkrIndex());
        assertEquals(1, link.getPageIndex());
        assertFalse(bookmark.isVisible());
        // Once bookmarked, the item is swapped for the unbookmark item, which is shown through its
        // own action view.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_unbookmark).getActionView().isShown());
    }
}
