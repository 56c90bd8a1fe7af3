/*
 * Text helpers for Arabic azkar content. They convert ASCII digits to Arabic-Indic forms, strip
 * diacritics, rewrite footnote markers, build share text, pick titles, format stored times and
 * load a font from assets. Several methods read the default SharedPreferences under keys taken
 * from string resources, so their output depends on user settings. getShareText chains the others:
 * it handles footnotes, removes '$' and '@', calls simplifyArabicText without tanwin, and finally
 * calls convertDigits on the whole result. Times are stored as four-digit "HHMM" strings written
 * by getFormattedTime and read back by the hour and minute parsers.
 */
package com.selrivia.hisn_almuslim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.azkarengine.Content;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;

import java.util.ArrayList;
import java.util.List;

public class TextUtils {
    /**
     * Typeface cached across calls together with the asset path it came from, so the font file is
     * only reloaded when the font preference changes.
     */
    private static Typeface sCustomFont = null;
    private static String sOldFontName = "";

    public static String convertDigits(Context context, String text) {
        return convertDigits(context, text, false);
    }

    public static String convertDigits(Context context, String text, boolean useLocale) {
        String useArabicPref = context.getString(R.string.pref_key_use_arabic_digits);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // When the preference under this key is true, the text is returned unchanged; conversion
        // only happens when it is false or unset.
        if (!prefs.getBoolean(useArabicPref, false)) {
            char chars[] = text.toCharArray();

            boolean isArabic = false;

            // Without useLocale the text decides: any of these 28 base letters anywhere triggers
            // conversion, while hamza forms and ta marbuta alone do not.
            if (!useLocale) {
                // Check if there is Arabic alphabet in the text.
                for (char c : chars) {
                    if (c == 'ا' ||
                            c == 'ب' ||
                            c == 'ت' ||
                            c == 'ث' ||
                            c == 'ج' ||
                            c == 'ح' ||
                            c == 'خ' ||
                            c == 'د' ||
                            c == 'ذ' ||
                            c == 'ر' ||
                            c == 'ز' ||
                            c == 'س' ||
                            c == 'ش' ||
                            c == 'ص' ||
                            c == 'ض' ||
                            c == 'ط' ||
                            c == 'ظ' ||
                            c == 'ع' ||
                            c == 'غ' ||
                            c == 'ف' ||
                            c == 'ق' ||
                            c == 'ك' ||
                            c == 'ل' ||
                            c == 'م' ||
                            c == 'ن' ||
                            c == 'ه' ||
                            c == 'و' ||
                            c == 'ي') {
                        isArabic = true;
                        break;
                    }
                }
            } else {
                // Check if the current locale is Arabic
                isArabic = Utils.isArabic(context);
            }

            // Only ASCII digits and '%' are replaced, in place; every other character is kept,
            // e.g. "صفحة 12" becomes "صفحة ١٢", while "Page 12" has no Arabic letter and is
            // returned as it is.
            if (isArabic) {
                // Convert to Arabic digits
                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    switch (c) {
                        case '1':
                            chars[i] = '١';
                            break;
                        case '2':
                            chars[i] = '٢';
                            break;
                        case '3':
                            chars[i] = '٣';
                            break;
                        case '4':
                            chars[i] = '٤';
                            break;
                        case '5':
                            chars[i] = '٥';
                            break;
                        case '6':
                            chars[i] = '٦';
                            break;
                        case '7':
                            chars[i] = '٧';
                            break;
                        case '8':
                            chars[i] = '٨';
                            break;
                        case '9':
                            chars[i] = '٩';
                            break;
                        case '0':
                            chars[i] = '٠';
                            break;
                        case '%':
                            chars[i] = '٪';
                     }
                }

                return new String(chars);
            }
        }
        return text;
    }

    /**
     * Returns a flat list of pairs, start inclusive and end exclusive, for each start...end span.
     * The loop stops before the last two characters, so they are never examined. A span left open
     * is dropped, and a second start inside an open span is ignored. Example "a(bc)de": '(' at 1
     * gives start 2, ')' at 4 gives end 4, so the list is [2, 4], which is "bc".
     */
    public static List<Integer> getBetweenIndexes(String text, char start, char end) {
        int startIndex = -1;
        List<Integer> indexes = new ArrayList<>();

        for (int i = 0; i < text.length() - 2; i++) {
            char c = text.charAt(i);

            if (startIndex == -1 && c == start) {
                startIndex = i + 1;
            } else if (startIndex != -1 && c == end) {
                indexes.add(startIndex);
                indexes.add(i);

                startIndex = -1;
            }
        }

        return indexes;
    }

    /**
     * Replaces every non-overlapping occurrence of target, scanning left to right. An empty target
     * makes target.charAt(0) throw on any non-empty original. Example "aab", "ab" to "X": the
     * mismatch at index 1 rewinds i to 0, the loop moves to 1, "ab" matches at 1..2, so "a" plus
     * "X" gives "aX".
     */
    public static String replaceString(String original, String target, String replacement) {
        StringBuilder sb = new StringBuilder();
        int current = 0;
        int matchedIndex = 0;
        int matchedStartIndex = -1;
        int searchLength = target.length();

        for (int i = 0; i < original.length(); i++){
            if (original.charAt(i) == target.charAt(matchedIndex)){
                if (matchedIndex == 0){
                    matchedStartIndex = i;
                }

                matchedIndex++;

                if (matchedIndex >= searchLength){
                    sb.append(original.substring(current, matchedStartIndex));
                    sb.append(replacement);

                    matchedIndex = 0;
                    current = i + 1;
                    matchedStartIndex = -1;
                }
            } else {
                // A failed partial match is searched again from the character after its start.
                if (matchedIndex > 0) i = matchedStartIndex;
                matchedIndex = 0;
            }

        }

        // Appends the tail after the last replacement, or the whole original when nothing matched.
        sb.append(original.substring(current));

        return sb.toString();
    }

    public static String removeChars(String text, char[] chars) {
        // The result can only shrink, so a buffer of the input's length suffices; z counts the
        // characters kept.
        char[] tmp = new char[text.length()];
        int z = 0;

        for(char src : text.toCharArray()) {
            boolean found = false;
            for(char other : chars) {
                if(src == other) {
                    found = true;
                    break;
                }
            }


            if(!found) {
                tmp[z] = src;
                z++;
            }
        }

        return new String(tmp, 0, z);
    }

    /**
     * customTextSize is a percentage of the default size, e.g. 150 and 16 give round(16 * 1.5) =
     * 24.
     */
    public static int computeTextSize(int customTextSize, int defaultTextSize) {
        return Math.round(defaultTextSize * (customTextSize / 100.0f));
    }

    public static Typeface getCustomFont(Context context) {
        return getCustomFont(context, false);
    }

    public static Typeface getCustomFont(Context context, boolean forceDefault) {
        if (forceDefault) {
            return Typeface.DEFAULT;
        }

        Resources res = context.getResources();
        String deviceFont = res.getString(R.string.key_device);
        String fontName = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_font), deviceFont);

        // The string resource key_device is both the stored value for the system font and the
        // default when the preference is unset; both cases give Typeface.DEFAULT.
        if (fontName.equals(deviceFont)) {
            return Typeface.DEFAULT;
        }

        String font = "fonts/" + fontName;

        // The asset is loaded only when nothing is cached yet or the asset path differs from the
        // one cached last time.
        if (sCustomFont == null || !font.equals(sOldFontName)) {

            AssetManager am = context.getAssets();
            sCustomFont = Typeface.createFromAsset(am, font);
        }

        sOldFontName = font;

        return sCustomFont;
    }

    /**
     * brackets is a template in which 'n' marks where the digit goes, e.g. "[n]" turns "(3)" into
     * "[3]". Only single digits in parentheses match, so "(12)" is left alone. A template without
     * 'n' makes indexOf return -1, and substring then throws.
     */
    public static String replaceFootnoteBrackets(String footnote, String brackets) {
        int nIndex = brackets.indexOf('n');
        String start = brackets.substring(0, nIndex);
        String end = brackets.substring(nIndex + 1);

        return footnote.replaceAll("\\(([0-9])\\)", start+"$1"+end);
    }

    /**
     * Folds the hamza and wasla alef forms to bare alef, then removes leading and trailing
     * whitespace and the listed combining marks: fatha, damma, kasra, the three tanwin forms,
     * shadda, sukun, superscript alef and a few other marks.
     */
    public static String simplifyArabicTextForSearch(String text) {
        return text.replaceAll("(\u0623|\u0625|\u0622|\u0671)", "\u0627")
                .replaceAll("(^[\\s]+|[\\s]+$|\u0670|\u064e|\u0651|\u0656|\u0653|\u0650|\u0655|\u0654|\u0652|\u064d|\u064c|\u064b|\u064f)",
                "");
    }

    /**
     * Removes diacritics from the text. Unless tanwin is included, a diacritic is only removed
     * when an Arabic letter follows it. A shadda next to another diacritic is kept together with
     * it. Sukun is always removed; otherwise text between braces is kept as it is.
     */
    public static String simplifyArabicText(String text, boolean includeTanwin) {
        int i = 0;
        int z = 0;
        char prevChar;
        char currentChar;
        char nextChar;
        char textWithoutDiacritics[] = new char[text.length()];
        char chars[] = text.toCharArray();
        boolean insideBrackets = false;


        while (i < chars.length) {
            // 0 stands for no previous or next character; isDiacritic and isArabicAlphabet both
            // return false for it.
            prevChar = i > 0 ? chars[i - 1] : 0;
            currentChar = chars[i++];
            nextChar = i < chars.length ? chars[i] : 0;

            // A character is dropped only when it is outside braces and is a diacritic. It must
            // also not be a shadda followed by another diacritic, and must not follow a shadda.
            // Unless tanwin is included, the next character must also be an Arabic letter. Sukun
            // is never copied, even inside braces. Example "كَتَبَ" without tanwin gives "كتبَ":
            // the last fatha is kept because no letter follows it.
            if (!(!insideBrackets &&
                    isDiacritic(currentChar, includeTanwin) &&
                    (!isDiacritic(nextChar, includeTanwin) || currentChar != 'ّ') &&
                    (prevChar != 'ّ' || !isDiacritic(currentChar, includeTanwin)) &&
                    (includeTanwin || !isDiacritic(currentChar, true) || isArabicAlphabet(nextChar)))
                    & currentChar != 'ْ') {
                textWithoutDiacritics[z++] = currentChar;
            }

            // The brace state changes after the character is copied, so both braces are kept.
            // Nesting is not counted, and the first '}' closes the region.
            if (!insideBrackets) {
                if (currentChar == '{') {
                    insideBrackets = true;
                }
            } else if (currentChar == '}') {
                insideBrackets = false;
            }
        }

        return new String(textWithoutDiacritics, 0, z);
    }

    public static String getShareText(Context context, Zkr zkr, boolean showEndNote, boolean includeSource, int contentNumber) {
        StringBuilder shareText = new StringBuilder();
        List<Content> contents;

        int currentCount = 1;

        shareText.append("[" + zkr.getTitle() + "]");
        shareText.append("\n\n");


        // A negative contentNumber shares every content; otherwise only that index is shared, and
        // an index out of range throws from List.get.
        if (contentNumber < 0) {
            contents = zkr.getContents();
        } else {
            contents = new ArrayList<>(1);
            contents.add(zkr.getContents().get(contentNumber));
        }

        for (Content content : contents) {
            String contentText;

            contentText = content.getText();

            // With sources, single-digit markers become "[n]" and the footnote follows the text.
            // Without sources, parenthesised numbers of any length are removed.
            if (includeSource) {
                contentText = TextUtils.replaceFootnoteBrackets(contentText, "[n]");
            } else {
                contentText = contentText.replaceAll("\\([0-9]+\\)", "");
            }

            shareText.append(currentCount++);
            shareText.append("- ");
            shareText.append(TextUtils.simplifyArabicText(TextUtils.removeChars(contentText, new char[]{'$', '@'}), false));

            if (includeSource) {
                shareText.append("\n");
                shareText.append(content.getFootnote());
            }

            // currentCount has already been incremented, so currentCount - 1 is the number of
            // items written; the blank line goes only between items, not after the last.
            if (currentCount - 1 < contents.size()) {
                shareText.append("\n\n");
            }
        }

        if (showEndNote) {
            shareText.append("\n\n");
            shareText.append(context.getString(R.string.share_end_note));
            shareText.append("\n");
            shareText.append(Utils.getPlayStoreLink());
        }

        // Called without useLocale, so digits are converted only when the shared text contains an
        // Arabic letter and the preference is not set.
        return convertDigits(context, shareText.toString());
    }

    public static boolean isEnglishTitles(Context context) {
        // The stored value "1" means English, "0" follows the device locale, and any other number
        // means Arabic. A non-numeric value throws NumberFormatException.
        int which = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                                          .getString(context.getString(R.string.pref_key_titles_language), "0"));

        return which == 1 || (which == 0 && !Utils.isArabic(context));
    }

    public static String getZkrTitle(Zkr zkr, Context context) {
        return getZkrTitle(zkr, context, false);
    }

    /**
     * English titles take precedence over forceSimplifiedTitle. Without harakat the search
     * simplification is used, so alef forms are folded and tanwin is removed as well.
     */
    public static String getZkrTitle(Zkr zkr, Context context, boolean forceSimplifiedTitle) {
        boolean isEnglish = isEnglishTitles(context);
        boolean harakat = PreferenceManager.getDefaultSharedPreferences(context)
                                 .getBoolean(context.getString(R.string.pref_key_harakat), true);

        if (isEnglish) {
            return zkr.getTitleEn();
        } else if (forceSimplifiedTitle || !harakat) {
            return TextUtils.simplifyArabicTextForSearch(zkr.getTitle());
        } else {
            return zkr.getTitle();
        }
    }

    public static String getFormattedTime(int hour, int minute) {
        // Zero-padded four-digit form with no separator, e.g. 7 and 5 give "0705".
        return String.format("%02d%02d", hour, minute);
    }

    public static int getFormattedTimeHour(String time) {
        // Removing the colon and left-padding to four characters accepts "7:05", "705" and "0705"
        // alike, each giving hour 7.
        String newTime = time.replace(":", "");

        while (newTime.length() < 4) {
            newTime = "0" + newTime;
        }

        return Integer.parseInt(newTime.substring(0, 2));
    }

    public static int getFormattedTimeMinute(String time) {
        String newTime = time.replace(":", "");

        while (newTime.length() < 4) {
            newTime = "0" + newTime;
        }

        return Integer.parseInt(newTime.substring(2, 4));
    }

    public static String getReadableTime(Context context, String time) {
        int hour = TextUtils.getFormattedTimeHour(time);
        int minute = TextUtils.getFormattedTimeMinute(time);

        // Converts to a 12-hour clock: hour 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM.
        boolean isAm = hour < 12;

        if (hour > 12) {
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }

        // useLocale is true, so the digits follow the app locale rather than the content of this
        // string.
        return convertDigits(context, String.format("%d:%02d %s", hour, minute, isAm ? context.getResources().getString(R.string.time_am) :
                context.getResources().getString(R.string.time_pm)), true);
    }

    /**
     * The 28 base letters checked in convertDigits plus alef maqsura, the hamza carriers, bare
     * hamza and ta marbuta. simplifyArabicText uses it to decide whether a diacritic precedes a
     * letter.
     */
    public static boolean isArabicAlphabet(char c) {
        return c == 'ا' ||
                c == 'ب' ||
                c == 'ت' ||
                c == 'ث' ||
                c == 'ج' ||
                c == 'ح' ||
                c == 'خ' ||
                c == 'د' ||
                c == 'ذ' ||
                c == 'ر' ||
                c == 'ز' ||
                c == 'س' ||
                c == 'ش' ||
                c == 'ص' ||
                c == 'ض' ||
                c == 'ط' ||
                c == 'ظ' ||
                c == 'ع' ||
                c == 'غ' ||
                c == 'ف' ||
                c == 'ق' ||
                c == 'ك' ||
                c == 'ل' ||
                c == 'م' ||
                c == 'ن' ||
                c == 'ه' ||
                c == 'و' ||
                c == 'ي' ||
                c == 'ى' ||
                c == 'ئ' ||
                c == 'ؤ' ||
                c == 'أ' ||
                c == 'إ' ||
                c == 'آ' ||
                c == 'ء' ||
                c == 'ة';
    }

    /**
     * Fatha, kasra, damma, sukun and shadda always count as diacritics; the three tanwin forms
     * count only when includeTanwin is true.
     */
    public static boolean isDiacritic(char c, boolean includeTanwin) {
        return  c == 'َ' ||
                c == 'ِ' ||
                c == 'ُ' ||
                (includeTanwin && (c == 'ً' ||
                                c == 'ٍ' ||
                                c == 'ٌ')) ||
                c == 'ْ' ||
                c == 'ّ';
    }

}
