/*
 * Shows the pages of one zkr in a right-to-left ViewPager, with a tap counter, bookmark, share,
 * copy and text-size menus, and vibration feedback. updateZkr installs a fresh adapter and picks
 * the start page, then updatePageProperties reads the active PageFragment's counts and bookmark
 * state and refreshes the counter views through updateCountingRelatedViews. Taps on the counter
 * button or, in the fullscreen counting styles, on the pager itself decrement the current page,
 * may move on to the next page and vibrate. onResume rereads preferences into fields that the
 * counting and feedback code use later, and reattaches this fragment as listener to any share or
 * text-size dialog found by tag. When no page fragment exists yet, page and text updates are
 * posted again on a Handler 50 ms later. onResume and the update methods dereference mPagerAdapter
 * and mCurrentZkr, which only updateZkr sets, so a zkr must be assigned before they run.
 */
package com.selrivia.hisn_almuslim;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.components.ClickableViewPager;
import com.selrivia.hisn_almuslim.components.CountToast;
import com.selrivia.hisn_almuslim.components.CounterButton;
import com.selrivia.hisn_almuslim.components.PagerIndicator;
import com.selrivia.hisn_almuslim.components.TouchFeedback;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFShareDialog;
import com.selrivia.hisn_almuslim.dialogs.MDFTextSize;
import com.selrivia.hisn_almuslim.utils.TextUtils;
import com.selrivia.hisn_almuslim.utils.ThemeUtils;
import com.selrivia.hisn_almuslim.utils.Utils;

public class ContentFragment extends Fragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, BaseDialogFragment.DialogFragmentListener {

    /**
     * Preference key for the condensed-content option; it is read when the menu is built and in
     * updateTextLook, and toggled by its menu item.
     */
    public static final String KEY_SHOW_LESS = "show_less_content";
    /**
     * Base vibration length in milliseconds, scaled by the intensity percentage in mVibrateValue.
     */
    public static final long VIBRATION_TIME = 100;
    /**
     * Fragment tags let onResume and the show methods find a dialog that already exists, so one is
     * not shown twice and its listener can be set again.
     */
    private static final String SHARE_DIALOG_TAG = "content_fragment_share_dialog";
    private static final String TEXT_SIZE_DIALOG_TAG = "content_fragment_text_size_dialog";
    /**
     * Vibration intensity as a percentage, default 100, read in onResume.
     */
    private int mVibrateValue;
    private ClickableViewPager mPager;
    private CounterButton mCounter;
    private CountToast mCountToast;
    private ImageButton mNextBtn;
    private ImageButton mPrevBtn;
    private PagerIndicator mIndicator;
    /**
     * Runs the delayed retries and the delayed touch-feedback hints on the thread that created the
     * fragment.
     */
    private Handler mHandler;
    private AzkarViewPagerAdapter mPagerAdapter;
    private TextView mTitleTv;
    /**
     * Retries updatePageProperties for whatever page is current when it runs, carrying the reset
     * request in mResetFlag.
     */
    private Runnable mUpdateCounterDelay;
    private Runnable mUpdateActivePagesDelay;
    private Zkr mCurrentZkr;
    private ImageView mDecoView;
    private boolean mDualPane;
    /**
     * True when the counting style is not "0"; taps on the pager then count and the counter button
     * is made non-clickable.
     */
    private boolean mFullscreenCounter;
    private MenuItem mKeepScreenOnMenuItem;
    private MenuItem mBookmarkMenuItem;
    private MenuItem mUnbookmarkMenuItem;
    private MenuItem mResetMenuItem;
    /**
     * Page index reported by the PageFragment, not the pager position; bookmarks are stored and
     * matched with it.
     */
    private int mCurrentPageIndex;
    /**
     * Count the current page starts from; when it is 0 the page has no counter at all.
     */
    private int mPageInitialCount;
    /**
     * Remaining count of the current page, refreshed after each decrement and on page change.
     */
    private int mPageCount;
    /**
     * Ensures the tap hint is shown at most once; cleared in onResume when the counting style
     * changes.
     */
    private boolean mTouchFeedbackShown;
    private Runnable mTouchFeedbackLauncher;
    /**
     * Counting style preference: "0" uses the button, "1" single taps on the pager, any other
     * value double taps.
     */
    private String mCountingStyle;
    /**
     * Holds the reset request of a deferred updatePageProperties call until the retry runs.
     */
    private boolean mResetFlag;
    private boolean mEnableCounters;
    private boolean mAutoNext;
    private boolean mVibrateCounter;
    private boolean mAlwaysOn;
    private boolean mShowRemainingCount;
    private boolean mTapEffect;
    /**
     * Bottom padding of the title as inflated, kept so the indicator height is added to the base
     * value each time rather than piling up.
     */
    private int mTitlePaddingBottom;
    private MDFTextSize mTextSizeDialog;
    private MDFShareDialog mShareDialog;
    private TouchFeedback mTouchFeedback;

    public ContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the content menu and receive its item clicks.
        setHasOptionsMenu(true);
        mHandler = new Handler();
        // The lambda reads the current item when it runs, not when it is posted, so a retry
        // follows any page change made in between.
        mUpdateCounterDelay = () -> updatePageProperties(mPager.getCurrentItem(),
                mResetFlag);
        mUpdateActivePagesDelay = () -> updateTextLook(false, null, null, null, null);
        // Shows a tap hint circle for 1400 ms, only while the tap effect preference is on.
        mTouchFeedbackLauncher = () -> {
            if (mTouchFeedback != null && mTapEffect)
                mTouchFeedback.showCircle(1400);
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        int layout = R.layout.fragment_content_dual_pane;
        // A boolean resource picks the dual-pane layout, which carries its own title view; in
        // single pane the title goes to ActivityContent instead.
        mDualPane = this.getResources().getBoolean(R.bool.dual_pane);
        if (!mDualPane) {
            layout = R.layout.fragment_content_single_pane;
        }
        View view = inflater.inflate(layout, container, false);
        mPager = view.findViewById(R.id.view_pager);
        mTouchFeedback = view.findViewById(R.id.touch_overlay_feedback);
        mTitleTv = view.findViewById(R.id.tv_title);
        mIndicator = view.findViewById(R.id.indicator);
        mNextBtn = view.findViewById(R.id.btn_next);
        mPrevBtn = view.findViewById(R.id.btn_prev);
        mCounter = view.findViewById(R.id.fab_counter);
        mCountToast = view.findViewById(R.id.count_toast);
        mDecoView = view.findViewById(R.id.window_deco);
        mNextBtn.setOnClickListener(this);
        mPrevBtn.setOnClickListener(this);
        mCounter.setOnClickListener(this);
        // This listener is later set or removed by updateCountingRelatedViews depending on the
        // counting style and remaining count.
        mPager.setOnClickListener(this);
        mPager.setOnTouchUpPositionListener((x, y) -> {
            // The touch-up y is relative to the pager, so the pager's top edge is added before it
            // is passed to the feedback overlay.
            if (mTapEffect) mTouchFeedback.showCircle(x, mPager.getTop() + y, 800);
        });
        mIndicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(this);
        if (mDualPane) {
            // Captured once from the inflated view; updateZkr adds the indicator height to this
            // base.
            mTitlePaddingBottom = mTitleTv.getPaddingBottom();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean showDecoration = sharedPreferences.getBoolean(
                getString(R.string.pref_key_decoration_enable), true);
        // The counter position is stored as a string; a non-numeric value makes parseInt throw.
        int counterPosition =
                Integer.parseInt(sharedPreferences.getString(getString(R.string.pref_key_counter_position),
                        "0"));
        String newCounterStyle = sharedPreferences.getString(getString(R.string.pref_key_counter_style), "0");
        // Changing the counting style makes the tap hint eligible to show again for the new style.
        if (mCountingStyle == null || !mCountingStyle.equals(newCounterStyle)) {
            mTouchFeedbackShown = false;
        }
        mCountingStyle = newCounterStyle;
        mEnableCounters =
                sharedPreferences.getBoolean(getString(R.string.pref_key_enable_counter), true);
        mFullscreenCounter = !mCountingStyle.equals("0");
        mVibrateCounter = sharedPreferences.getBoolean(getString(R.string.pref_key_vibration),
                true);
        mVibrateValue =
                sharedPreferences.getInt(getActivity().getResources().getString(R.string.pref_key_vibration_intensity),
                        100);
        // Must run before updatePageProperties below, which reads mAutoNext to set the
        // force-one-count flag.
        checkAutoNext();
        mShowRemainingCount = sharedPreferences.getBoolean(getString(R.string.pref_key_show_remaining_count),
                true);
        mCounter.setPosition(counterPosition);
        // Style "1" counts single taps; every other style gets double tap, and in style "0" the
        // pager click listener is removed anyway.
        mPager.setClickMethod(mCountingStyle.equals("1") ?
                ClickableViewPager.SINGLE_TAP : ClickableViewPager.DOUBLE_TAP);
        mAlwaysOn = sharedPreferences.getBoolean(getString(R.string.pref_key_keep_screen_on),
                false);
        // false keeps the current keep-screen-on value out of preferences, since it was just read
        // from them.
        updateScreenOnComponents(false);
        updateTextLook(false, null, null, null, null);
        updatePageProperties(mPager.getCurrentItem(), false);
        updateMultiPagesComponents();
        if (getView() != null) {
            ThemeUtils.updateDecorationViewVisibility(getActivity(),
                    mDecoView,
                    showDecoration);
        }
        // A dialog recreated by the FragmentManager no longer holds this listener, so it is set
        // again here.
        mTextSizeDialog = (MDFTextSize) getFragmentManager().findFragmentByTag(TEXT_SIZE_DIALOG_TAG);
        if (mTextSizeDialog != null) {
            mTextSizeDialog.setDialogFragmentListener(this);
        }
        mShareDialog = (MDFShareDialog) getFragmentManager().findFragmentByTag(SHARE_DIALOG_TAG);
        if (mShareDialog != null) {
            mShareDialog.setDialogFragmentListener(this);
        }
        // Read last; the touch-up listener and mTouchFeedbackLauncher check this flag when they
        // run.
        mTapEffect = sharedPreferences.getBoolean(getString(R.string.pref_key_tap_effect), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_content, menu);
        mKeepScreenOnMenuItem = menu.findItem(R.id.menu_keep_screen_on);
        mKeepScreenOnMenuItem.setChecked(mAlwaysOn);
        menu.findItem(R.id.menu_show_less_content)
                .setChecked((PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(KEY_SHOW_LESS, false)));
        mResetMenuItem = menu.findItem(R.id.menu_counter_reset);
        mBookmarkMenuItem = menu.findItem(R.id.menu_bookmark);
        mUnbookmarkMenuItem = menu.findItem(R.id.menu_unbookmark);
        // Shown only when the current page has a count; updateCountingRelatedViews toggles it
        // afterwards.
        mResetMenuItem.setVisible(mPageInitialCount > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        SharedPreferences sharedPreferences;
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_settings) {
            Intent intent = new Intent(getActivity(), ActivitySettings.class);
            startActivity(intent);
            // Opening settings still falls through to the superclass result instead of consuming
            // the event.
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_keep_screen_on) {
            mAlwaysOn = !mAlwaysOn;
            updateScreenOnComponents(true);
            return true;
        } else if (item.getItemId() == R.id.menu_show_less_content) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The stored value is flipped, saved and passed straight to updateTextLook, so the
            // other text settings are read from preferences there.
            boolean showLess = !sharedPreferences.getBoolean(KEY_SHOW_LESS, false);
            sharedPreferences.edit().putBoolean(KEY_SHOW_LESS, showLess).apply();
            item.setChecked(showLess);
            this.updateTextLook(false, null, null, null, showLess);
            return true;
        } else if (item.getItemId() == R.id.menu_bookmark) {
            // Bookmarks pair the zkr index with the fragment's page index, matching the lookup in
            // updatePageProperties.
            AzkarUtils.addBookmarkLink(getActivity(), mCurrentZkr.getIndex(), mCurrentPageIndex);
            updateBookmarkState(true, true);
            return true;
        } else if (item.getItemId() == R.id.menu_unbookmark) {
            AzkarUtils.removeBookmarkLink(getActivity(), mCurrentZkr.getIndex(), mCurrentPageIndex);
            updateBookmarkState(false, true);
            return true;
        } else if (item.getItemId() == R.id.menu_counter_reset) {
            // true resets the current page's count to its initial value.
            updatePageProperties(mPager.getCurrentItem(), true);
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            showShareDialog(false);
            return true;
        } else if (item.getItemId() == R.id.menu_copy) {
            showShareDialog(true);
            return true;
        } else if (item.getItemId() == R.id.menu_text_size) {
            showTextSizeDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onPageSelected(position);
        // Without a reset request a page's count is kept if it was already decremented, so swiping
        // away and back does not lose progress.
        updatePageProperties(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onClick(View v) {
        if (v == mNextBtn) {
            // Pages are laid out right to left, so "next" moves to a lower position
            final int currentPage = mPager.getCurrentItem();
            // Position 0 is the last page, so the value is clamped there.
            mPager.setCurrentItem(currentPage > 0 ? currentPage - 1 : 0, true);
        } else if (v == mPrevBtn) {
            final int currentPage = mPager.getCurrentItem();
            // Clamped to the highest position, which is the first page.
            mPager.setCurrentItem(currentPage < mPagerAdapter.getCount() - 1 ?
                    currentPage + 1 :
                    mPagerAdapter.getCount() - 1, true);
        } else if (v == mCounter || v == mPager) {
            // decrementCount returns the new remaining count. An active fragment must exist at the
            // current position, or this call fails.
            mPageCount = mPagerAdapter.getActiveFragment().get(mPager.getCurrentItem())
                    .decrementCount();
            // Shows the remaining count, which is 0 once the page is done.
            if (mShowRemainingCount) mCountToast.show(mPageCount);
            boolean doublePulse = false;
            // Moves on only when the page just reached zero and it is not the last page, position
            // 0; for example three pages at position 2 reaching zero move to position 1.
            if (mAutoNext && mPageCount == 0 && mPager.getCurrentItem() > 0) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                // The done animation plays on the counter when the page moved to still has taps
                // left.
                if (mPagerAdapter.getActiveFragment().get(mPager.getCurrentItem()).getCount() > 0) {
                    Animation btnAnimation =
                            AnimationUtils.loadAnimation(getActivity(), R.anim.counter_button_done);
                    mCounter.startAnimation(btnAnimation);
                }
                // A page change gets a double pulse instead of a single one.
                doublePulse = true;
            }
            updateCountingRelatedViews();
            vibrate(doublePulse);
        }
    }

    public void updateBookmarkState(boolean bookmarked, boolean updateMainList) {
        // Before the menu is built there are no items to update, so nothing happens.
        if (mBookmarkMenuItem == null || mUnbookmarkMenuItem == null) {
            return;
        }
        mBookmarkMenuItem.setVisible(!bookmarked);
        mUnbookmarkMenuItem.setVisible(bookmarked);
        // Only user actions pass true; page changes refresh the menu state silently.
        if (updateMainList) {
            Toast.makeText(getActivity(),
                    bookmarked ? R.string.added_to_bookmarks_list_message : R.string.removed_from_bookmarks_list_message,
                    Toast.LENGTH_SHORT)
                    .show();
            // In dual pane the main list sits beside this fragment, so it is told to redraw its
            // bookmark state.
            if (mDualPane) {
                // Update the bookmark list
                ((ActivityMain) getActivity()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the window flag from mAlwaysOn and writes it to preferences only when the user toggled
     * it.
     */
    private void updateScreenOnComponents(boolean updatePreferences) {
        if (mKeepScreenOnMenuItem != null) {
            mKeepScreenOnMenuItem.setChecked(mAlwaysOn);
        }
        if (mAlwaysOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (updatePreferences) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean
                    (getString(R.string.pref_key_keep_screen_on), mAlwaysOn).apply();
        }
    }

    public void updateZkr(final Zkr zkr, int page) {
        mCurrentZkr = zkr;
        String title = TextUtils.getZkrTitle(zkr, getActivity());
        if (mDualPane) {
            mTitleTv.setText(title);
        } else {
            ((ActivityContent) getActivity()).updateTitle(title, null);
        }
        // A new adapter is built for every zkr; earlier counts are not carried over.
        mPagerAdapter = new AzkarViewPagerAdapter(getFragmentManager(), mCurrentZkr.getContents());
        mPager.setAdapter(mPagerAdapter);
        // An out-of-range page, including a negative one, falls back to the first page.
        if (page >= zkr.getContents().size() || page < 0) page = 0;
        // The logical page index is turned into a pager position, since pages run right to left.
        mPager.setCurrentItem(mPagerAdapter.getRightToLeftPagePosition(page));
        mIndicator.updateCount();
        updateMultiPagesComponents();
        if (mDualPane) {
            // In dual pane the title gets extra bottom padding equal to the indicator height when
            // the indicator shows, else just the saved base.
            mTitleTv.setPadding(mTitleTv.getPaddingLeft(), mTitleTv.getPaddingTop(),
                    mTitleTv.getPaddingRight(), mTitlePaddingBottom +
                            (mIndicator.getVisibility() == View.VISIBLE ?
                                    mIndicator.getHeightInPixels() : 0));
        }
        // true resets the start page's count for the newly loaded zkr.
        updatePageProperties(mPager.getCurrentItem(), true);
        // Reevaluated for the new zkr, since auto-next depends on its index.
        checkAutoNext();
    }

    public void updateZkr(int index, int page) {
        updateZkr(AzkarUtils.getAzkar(getActivity()).get(index), page);
    }

    /**
     * Each null argument is replaced by its stored preference; sizeOnly true skips the title
     * refresh.
     */
    public void updateTextLook(boolean sizeOnly, Integer textSize, Boolean fullHarakat, Boolean showFootnotes, Boolean showLessContent) {
        // With no page fragments created yet the call is retried in 50 ms, and the retry reads
        // every value from preferences rather than the arguments given here.
        if (mPagerAdapter.getActiveFragment().size() <= 0) {
            mHandler.removeCallbacks(mUpdateActivePagesDelay);
            mHandler.postDelayed(mUpdateActivePagesDelay, 50);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (textSize == null) {
            textSize = sharedPreferences.getInt(getString(R.string.pref_key_text_size), 100);
        }
        if (fullHarakat == null) {
            fullHarakat = sharedPreferences.getBoolean(getString(R.string.pref_key_harakat),
                    true);
        }
        if (showFootnotes == null) {
            showFootnotes = sharedPreferences.getBoolean(getString(R.string.pref_key_footnotes),
                    true);
        }
        if (showLessContent == null) {
            showLessContent = sharedPreferences.getBoolean(KEY_SHOW_LESS, false);
        }
        // Every page fragment the adapter currently holds is updated, keyed by pager position, not
        // just the visible one.
        for (int i = 0; i < mPagerAdapter.getActiveFragment().size(); i++) {
            int key = mPagerAdapter.getActiveFragment().keyAt(i);
            PageFragment fragment = mPagerAdapter.getActiveFragment().get(key);
            fragment.updateTextLook(sizeOnly, textSize, fullHarakat, showFootnotes, showLessContent);
        }
        if (!sizeOnly) {
            boolean englishTitles = TextUtils.isEnglishTitles(getActivity());
            Typeface customFont = TextUtils.getCustomFont(getActivity(), englishTitles);
            String zkrTitle = TextUtils.getZkrTitle(mCurrentZkr, getActivity());
            if (mDualPane) {
                mTitleTv.setTypeface(customFont);
                mTitleTv.setText(zkrTitle);
            } else if (getActivity() instanceof ActivityContent) {
                ((ActivityContent) getActivity()).updateTitle(zkrTitle, customFont);
            }
        }
    }

    private void updateMultiPagesComponents() {
        // Indicator and buttons show only when the zkr has more than one page.
        int visibility = mPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE;
        mIndicator.setVisibility(visibility);
        // With the navigation buttons preference off, the buttons stay hidden whatever the page
        // count.
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                getString(R.string.pref_key_navigation_buttons), false)) {
            mNextBtn.setVisibility(View.GONE);
            mPrevBtn.setVisibility(View.GONE);
        } else {
            mNextBtn.setVisibility(visibility);
            mPrevBtn.setVisibility(visibility);
        }
    }

    /**
     * Auto-next needs the global preference on and the current zkr's index in the stored id list;
     * with the default "27|28" only zkr indexes 27 and 28 qualify.
     */
    private void checkAutoNext() {
        mAutoNext = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                getActivity().getResources().getString(R.string.pref_key_auto_next),
                true);
        if (mAutoNext) {
            String azkarIds = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getString(R.string.pref_key_azkar_auto_next), "27|28");
            // An empty list turns auto-next off; a non-numeric entry makes parseInt throw.
            if (!azkarIds.isEmpty()) {
                mAutoNext = false;
                String[] ids = azkarIds.split("\\|");
                for (String id : ids) {
                    if (Integer.parseInt(id) == mCurrentZkr.getIndex()) {
                        mAutoNext = true;
                        break;
                    }
                }
            } else {
                mAutoNext = false;
            }
        }
    }

    public void updatePageProperties(int pageIndex, boolean resetFlag) {
        // Retries in 50 ms when no fragment exists at all or none exists yet at this position,
        // keeping resetFlag for the retry.
        if (mPagerAdapter.getActiveFragment().size() > 0) {
            PageFragment fragment = mPagerAdapter.getActiveFragment().get(pageIndex);
            if (fragment == null) {
                mResetFlag = resetFlag;
                mHandler.removeCallbacks(mUpdateCounterDelay);
                mHandler.postDelayed(mUpdateCounterDelay, 50);
                return;
            }
            // A page is reset when asked or when it has never been decremented.
            boolean reset = resetFlag || !fragment.isDecremented();
            // The flag is set only when auto-next is on and the zkr has more than one page.
            fragment.setForceOneCount(mAutoNext && mPagerAdapter.getCount() > 1);
            if (reset) {
                fragment.resetCount();
            }
            mPageInitialCount = fragment.getInitialCount();
            mPageCount = fragment.getCount();
            updateCountingRelatedViews();
            mCurrentPageIndex = fragment.getIndex();
            boolean currentPageBookmarked = false;
            // Linear scan of all bookmarks for one matching both this zkr and this page.
            for (Object link : AzkarUtils.getBookmarkLinks(getActivity())) {
                PageLink pageLink = (PageLink) link;
                if (pageLink.getPageIndex() == mCurrentPageIndex && pageLink.getZkrIndex() == mCurrentZkr.getIndex()) {
                    currentPageBookmarked = true;
                    break;
                }
            }
            updateBookmarkState(currentPageBookmarked, false);
            return;
        }
        mResetFlag = resetFlag;
        mHandler.removeCallbacks(mUpdateCounterDelay);
        mHandler.postDelayed(mUpdateCounterDelay, 50);
    }

    public void updateCountingRelatedViews() {
        // In the fullscreen styles the pager takes the taps, so the button is made non-clickable.
        mCounter.setClickable(!mFullscreenCounter);
        // Counters show only when enabled and the page has a count.
        if (mEnableCounters && mPageInitialCount > 0) {
            showTouchFeedback();
            if (mResetMenuItem != null) mResetMenuItem.setVisible(true);
            // The pager counts only while taps remain; at zero further pager taps are ignored.
            if (mFullscreenCounter && mPageCount > 0) {
                mPager.setOnClickListener(this);
            } else {
                mPager.setOnClickListener(null);
            }
            // In button style the counter disappears at zero; in fullscreen styles it stays
            // visible to show the count.
            if (mFullscreenCounter || mPageCount > 0) {
                mCounter.setVisibility(View.VISIBLE);
            } else {
                mCounter.setVisibility(View.GONE);
            }
        } else {
            if (mResetMenuItem != null) mResetMenuItem.setVisible(false);
            mPager.setOnClickListener(null);
            mCounter.setVisibility(View.GONE);
        }
        if (mCounter.getVisibility() == View.VISIBLE) {
            mCounter.updateCount(mPageCount);
        }
        // The visible page gets extra bottom padding of the counter's height while the counter is
        // visible.
        PageFragment page = mPagerAdapter.getActiveFragment().get(mPager.getCurrentItem());
        page.setExtraPaddingBottom(mCounter.getVisibility() == View.VISIBLE,
                mCounter.getHeightForPadding());
    }

    private void showShareDialog(boolean copy) {
        int pageIndex;
        // Multi-page zkrs always get the dialog so the user can choose between the page and the
        // whole zkr.
        boolean multiplePages = mCurrentZkr.getContents().size() > 1;
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean showDialog =
                !sharedPreferences.getBoolean(getString(R.string.pref_key_ignore_share_dialog),
                        false);
        boolean appLinkPref = sharedPreferences.getBoolean(
                getString(R.string.pref_key_include_app_link),
                true);
        boolean footnotesPref = sharedPreferences.getBoolean(
                getString(R.string.pref_key_include_footnotes),
                false);
        pageIndex = mPagerAdapter.getRightToLeftPagePosition(mPager.getCurrentItem());
        // The dialog is skipped only when the user chose to ignore it and the zkr has one page;
        // stored preferences are then used directly.
        if (!showDialog && !multiplePages) {
            if (copy) {
                Utils.copyText(getActivity(),
                        TextUtils.getShareText(getActivity(), mCurrentZkr, appLinkPref,
                                footnotesPref, pageIndex));
            } else {
                startActivity(Utils.getAzkarShareIntent(getActivity(), mCurrentZkr, appLinkPref,
                        footnotesPref, 0));
            }
        } else {
            // An existing dialog is reused so two are never stacked under the same tag.
            mShareDialog = (MDFShareDialog) getFragmentManager().findFragmentByTag(SHARE_DIALOG_TAG);
            if (mShareDialog == null) {
                // TYPE_ADVANCED offers the "don't show again" option
                int type = (copy ? MDFShareDialog.TYPE_COPY : MDFShareDialog.TYPE_SHARE)
                        | (showDialog ? MDFShareDialog.TYPE_ADVANCED : 0);
                mShareDialog = MDFShareDialog.newInstance(type, multiplePages, footnotesPref,
                        appLinkPref);
            }
            mShareDialog.setDialogFragmentListener(this);
            mShareDialog.show(getFragmentManager(), SHARE_DIALOG_TAG);
        }
    }

    private void showTextSizeDialog() {
        mTextSizeDialog = (MDFTextSize) getFragmentManager().findFragmentByTag
                (TEXT_SIZE_DIALOG_TAG);
        if (mTextSizeDialog == null) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Range bounds come from resources; the start value is the stored text size, default
            // 100.
            int min = getResources().getInteger(R.integer.text_size_percentage_min);
            int max = getResources().getInteger(R.integer.text_size_percentage_max);
            int value = sharedPreferences.getInt(getString(R.string.pref_key_text_size), 100);
            mTextSizeDialog = MDFTextSize.newInstance(min, max, value);
            mTextSizeDialog.setDialogFragmentListener(this);
        }
        mTextSizeDialog.show(getFragmentManager(), TEXT_SIZE_DIALOG_TAG);
    }

    @Override
    public void onDialogDismiss(BaseDialogFragment dialog, String tag) {

    }

    @Override
    public void onDialogButtonClick(BaseDialogFragment dialog, String tag, DialogAction action) {
        // All changes go into one editor, applied at the end; other buttons apply an empty edit.
        SharedPreferences.Editor sharedPreferencesEditor =
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        // The size is passed with sizeOnly set, which skips refreshing the title font and
        // text.
        if (dialog == mTextSizeDialog && action == DialogAction.POSITIVE) {
            int value = mTextSizeDialog.getCurrentValue();
            sharedPreferencesEditor.putInt(getString(R.string.pref_key_text_size), value);
            updateTextLook(true, value, null, null, null);
        } else if (dialog == mShareDialog && action == DialogAction.POSITIVE) {
            int pageIndex;
            // Positions used here: 0 whole zkr, 1 footnotes, 2 app link, 3 skip the dialog next
            // time.
            boolean[] activatedOptions = mShareDialog.getValues();
            boolean fullZkr = activatedOptions[0];
            // -1 asks for the whole zkr; otherwise the pager position is turned back into a
            // logical page index.
            pageIndex = fullZkr ?
                    -1 : mPagerAdapter.getRightToLeftPagePosition(mPager.getCurrentItem());
            System.out.println("page index: " + pageIndex + " values[0]: " + fullZkr);
            if (mShareDialog.isTypeOf(MDFShareDialog.TYPE_COPY)) {
                Utils.copyText(getActivity(),
                        TextUtils.getShareText(getActivity(), mCurrentZkr, activatedOptions[2],
                                activatedOptions[1], pageIndex));
            } else {
                startActivity(Utils.getAzkarShareIntent(getActivity(), mCurrentZkr,
                        activatedOptions[2], activatedOptions[1], pageIndex));
            }
            // The choices are saved only when the dialog offered "don't show again"
            // (TYPE_ADVANCED). A dialog opened for a multi-page zkr with the option already dismissed leaves the
            // preferences alone.
            if (mShareDialog.isTypeOf(MDFShareDialog.TYPE_ADVANCED)) {
                sharedPreferencesEditor.putBoolean(
                        getString(R.string.pref_key_include_app_link),
                        activatedOptions[2]);
                sharedPreferencesEditor.putBoolean(
                        getString(R.string.pref_key_include_footnotes),
                        activatedOptions[1]);
                sharedPreferencesEditor.putBoolean(
                        getString(R.string.pref_key_ignore_share_dialog),
                        activatedOptions[3]);
            }
        }
        sharedPreferencesEditor.apply();
    }

    public void nextPage() {
        // Position 0 is the last page, so next moves down and stops there.
        if (mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    public void prevPage() {
        if (mPager.getCurrentItem() < mPagerAdapter.getCount()) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    public void vibrate() {
        vibrate(false);
    }

    public void vibrate(boolean doublePulse) {
        if (mVibrateCounter) {
            // Intensity scales the base length: at 50 percent a pulse lasts 100 × 0.5 = 50 ms.
            Vibrator v = (Vibrator) getContext().
                    getSystemService(Context.VIBRATOR_SERVICE);
            int duration = (int) (VIBRATION_TIME * (mVibrateValue / 100f));
            if (doublePulse) {
                // A double pulse is 1.7 times longer, so 50 ms becomes 85: off 0, on 85, off 66,
                // on 85 ms, and -1 means no repeat.
                duration = (int) (1.7 * duration);
                long[] pattern = {0, duration, 66, duration};
                v.vibrate(pattern, -1);
            } else {
                v.vibrate(duration);
            }
        }
    }

    private void showTouchFeedback() {
        if (mTouchFeedbackShown) return;
        // Style "1" shows one hint circle after 500 ms; style "2" shows two, at 500 and 950 ms,
        // like a double tap.
        if (mCountingStyle.equals("1")) {
            mHandler.postDelayed(mTouchFeedbackLauncher, 500);
        } else if (mCountingStyle.equals("2")) {
            mHandler.postDelayed(mTouchFeedbackLauncher, 500);
            mHandler.postDelayed(mTouchFeedbackLauncher, 950);
        }
        // Set even for style "0", where no hint is posted.
        mTouchFeedbackShown = true;
    }
}
