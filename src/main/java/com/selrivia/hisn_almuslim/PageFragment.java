/*
 * Shows one page of text with an optional footnote and a counter that the host counts down.
 * newInstance stores the text, footnote, count and index in the arguments. onCreateView restores
 * the counter from saved state or starts it from getInitialCount, then applies the text
 * preferences through updateTextLook. The host can call updateTextLook again to restyle the page,
 * setExtraPaddingBottom to adjust the bottom padding, and decrementCount or resetCount to move the
 * counter, whose value and flags are saved across re-creation.
 */
package com.selrivia.hisn_almuslim;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.utils.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageFragment extends Fragment {
    private static final String KEY_TEXT = "text";
    private static final String KEY_FOOTNOTE = "footnote";
    private static final String KEY_COUNT = "count";
    private static final String KEY_INDEX = "index";
    private static final String KEY_FORCE_ONE = "force_one_count";
    private static final String KEY_DECREMENTED = "decremented";

    private ViewGroup mContainer;
    private TextView mTextTv;
    private TextView mFootnoteTv;
    /**
     * Count from the arguments; zero or less means the page has no count of its own.
     */
    private int mInitialCount;
    private int mCount;
    private int mIndex;
    /**
     * The layout's own bottom padding, captured before any extra padding is applied and used as
     * the base in setExtraPaddingBottom.
     */
    private int mBottomPadding;
    private boolean mForceOneCount;
    private boolean mDecremented;

    public static PageFragment newInstance(String text, String footnote, int count, int index) {
        PageFragment f = new PageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        args.putString(KEY_FOOTNOTE, footnote);
        args.putInt(KEY_COUNT, count);
        args.putInt(KEY_INDEX, index);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        mContainer = rootView.findViewById(R.id.container);
        mTextTv = rootView.findViewById(R.id.tv_text);
        mFootnoteTv = rootView.findViewById(R.id.tv_footnote);

        mIndex = getArguments().getInt(KEY_INDEX);
        mInitialCount = getArguments().getInt(KEY_COUNT);
        if (savedInstanceState != null) {
            mCount = savedInstanceState.getInt(KEY_COUNT);
            mForceOneCount = savedInstanceState.getBoolean(KEY_FORCE_ONE);
            mDecremented = savedInstanceState.getBoolean(KEY_DECREMENTED);
        } else {
            mDecremented = false;
            // Uses mForceOneCount as set so far; a later setForceOneCount takes effect through
            // resetCount.
            mCount = getInitialCount();
        }

        mBottomPadding = mContainer.getPaddingBottom();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int textSizePercents = sp.getInt(getString(R.string.pref_key_text_size), 100);
        boolean showHarakat = sp.getBoolean(getString(R.string.pref_key_harakat), true);
        boolean showFootnotes = sp.getBoolean(getString(R.string.pref_key_footnotes), true);
        // Defaults: 100 percent text size, harakat and footnotes shown, show-less off.
        boolean showLessContent = sp.getBoolean(ContentFragment.KEY_SHOW_LESS, false);
        updateTextLook(false, textSizePercents, showHarakat, showFootnotes, showLessContent);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Index and initial count are not saved because they are read from the arguments again.
        outState.putInt(KEY_COUNT, mCount);
        outState.putBoolean(KEY_FORCE_ONE, mForceOneCount);
        outState.putBoolean(KEY_DECREMENTED, mDecremented);
        super.onSaveInstanceState(outState);
    }

    public void updateTextLook(boolean sizeOnly, int textSizePercents, boolean showHarakat,
                               boolean showFootnotes, boolean showLessContent) {
        // Check if the Fragment is detached from the Activity
        if (getActivity() == null) {
            return;
        }

        int defaultTextSize = getActivity().getResources().getDimensionPixelSize(R.dimen.default_text_size);
        int textSize = TextUtils.computeTextSize(textSizePercents, defaultTextSize);
        // textSize is an int, so the line spacing uses integer division: 40px text gives a 35.2px
        // footnote and 13px of extra line spacing.
        float footnoteTextSize = textSize * .88f;
        mTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mFootnoteTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, footnoteTextSize);
        mTextTv.setLineSpacing(textSize / 3, 1);
        // With sizeOnly, only sizes are updated. The font and the text rebuild are skipped.
        if (sizeOnly) {
            return;
        }
        Typeface customFont = TextUtils.getCustomFont(getActivity());
        mTextTv.setTypeface(customFont);
        mFootnoteTv.setTypeface(customFont);

        String text = getArguments().getString(KEY_TEXT);
        // Text goes through TextUtils.simplifyArabicText only when the harakat preference is off.
        if (!showHarakat) {
            text = TextUtils.simplifyArabicText(text, true);
        }
        // With no text, only sizes and font change; footnote visibility and both texts keep their
        // previous state.
        if (text != null) {
            // Show-less content always hides footnotes.
            showFootnotes &= !showLessContent;
            mFootnoteTv.setVisibility(showFootnotes ? View.VISIBLE : View.GONE);
            // A null footnote leaves the view's old text in place while the view stays visible.
            if (showFootnotes && getArguments().getString(KEY_FOOTNOTE) != null) {
                mFootnoteTv.setText(TextUtils.convertDigits(
                        getActivity(), getArguments().getString(KEY_FOOTNOTE)));
            }
            if (showLessContent) {
                StringBuilder sb = new StringBuilder();
                // Keeps only segments in «», {}, () or between $ and @, each with up to two
                // following characters from period, question mark, whitespace, Arabic comma, comma
                // or exclamation mark; everything else is dropped. For "a «b» c (d). e" the result
                // is "«b» (d). ".
                Pattern pattern = Pattern
                        .compile("(«[^»]+»|\\{[^\\}]+\\}|\\([^\\)]+\\)|\\$[^@]+@)[\\.\\?\\s،,!]{0,2}");
                Matcher m = pattern.matcher(text);
                while (m.find()) {
                    sb.append(m.group());
                }
                text = sb.toString();
            }
            Spannable spantext;
            // The $ and @ delimiters are stripped only after the filter above has used them.
            text = TextUtils.removeChars(text, new char[]{'$', '@'});
            if (!showFootnotes) {
                // Footnote markers of one digit in parentheses, such as "(3)", are deleted.
                spantext = new SpannableStringBuilder(text.replaceAll("\\([0-9]\\)", ""));
            } else {
                spantext = new SpannableStringBuilder(TextUtils.convertDigits(getActivity(), text));
                Pattern pattern = Pattern.compile("\\([0-9]\\)");
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    // Offsets are found in the unconverted text and applied to the converted copy,
                    // so the two must match character for character.
                    int start = matcher.start();
                    int end = matcher.end();
                    SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                    // Each marker is raised and drawn at 60 percent of the text size.
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(.6f);
                    spantext.setSpan(superscriptSpan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spantext.setSpan(relativeSizeSpan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTextTv.setText(spantext);
        }
    }

    public void setExtraPaddingBottom(boolean add, int targetPaddingBottom) {
        if (getView() == null) {
            return;
        }

        // targetPaddingBottom is the total bottom padding wanted, not an addition. With base 16 and
        // target 64, the padding becomes 64 when add is true and 16 otherwise, so repeated calls
        // never accumulate.
        int extraPadding = targetPaddingBottom - mBottomPadding;
        mContainer.setPadding(
                mContainer.getPaddingLeft(),
                mContainer.getPaddingTop(),
                mContainer.getPaddingRight(),
                mBottomPadding + (add ? extraPadding : 0));
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Restores the starting count but leaves mDecremented as it was.
     */
    public void resetCount() {
        mCount = getInitialCount();
    }

    /**
     * Stops at zero: starting from 2, the calls return 1, 0, 0, and mDecremented is set only when
     * a decrement actually happens.
     */
    public int decrementCount() {
        if (mCount <= 0) {
            return 0;
        }
        mDecremented = true;
        return --mCount;
    }

    public int getInitialCount() {
        // Counts of zero or less become 1 when forced and 0 otherwise; a positive count such as 3
        // is returned as is.
        return mInitialCount <= 0 ? (mForceOneCount ? 1 : 0) : mInitialCount;
    }

    public void setForceOneCount(boolean forceOneCount) {
        // Changes no current count; it only affects later getInitialCount and resetCount results.
        mForceOneCount = forceOneCount;
    }

    public boolean isDecremented() {
        return mDecremented;
    }
}
