package com.selrivia.hisn_almuslim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.R;

/**
 * Theme helpers that read colors from the current theme and map the stored color and background
 * settings to a style resource.
 */
public class ThemeUtils {

    /**
     * Set a drawable resource id tint to the accent color of the current theme, and return the
     * result
     *
     * @param context current context
     * @param resId id of the drawable
     * @return Drawable with accent color tint
     */
    public static Drawable tintByAccentColor(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return tintByAccentColor(context, drawable);
    }

    /**
     * Set a drawable a tint to the accent color of the current theme, and return the result
     *
     * @param context current context
     * @param drawable drawable needs to be tinted
     * @return Drawable with accent color tint
     */
    public static Drawable tintByAccentColor(Context context, Drawable drawable) {
        TypedValue typedValue = new TypedValue();
        // The result of resolveAttribute is not checked. If the theme lacks the attribute, data
        // stays 0.
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);

        // SRC_IN keeps the drawable's alpha and replaces its colors, so transparent areas stay
        // transparent. The filter is set on the drawable passed in, which is also the one
        // returned.
        drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    /**
     * Set a drawable resource id tint to the primary color of the current theme, and return the
     * result
     *
     * @param context current context
     * @param resId id of the drawable
     * @return Drawable with primary color tint
     */
    public static Drawable tintByPrimaryColor(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return tintByPrimaryColor(context, drawable);
    }

    /**
     * Set a drawable with the primary color of the current theme, and return the result
     *
     * @param context current context
     * @param drawable drawable needs to be tinted
     * @return Drawable with primary color tint
     */
    public static Drawable tintByPrimaryColor(Context context, Drawable drawable) {
        TypedValue typedValue = new TypedValue();
        // Resolved the same way as the accent color, so a missing attribute leaves data at 0.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    /**
     * Fetch a theme attribute's value from the current theme, and return it
     *
     * @param context current context
     * @param resId resource id of the attribute
     * @return value of the attribute
     */
    public static int getThemeAttr(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);

        // data is the raw value. A color comes back as an ARGB int, but other types such as
        // dimensions are encoded and need TypedValue's converters.
        return typedValue.data;
    }

    /**
     * Combines two settings into one style. The background setting is a string: "0" for light, "1"
     * for dark, anything else for sepia. The toolbar setting is a stored color int. A non-numeric
     * background value throws NumberFormatException.
     */
    public static int getThemeResource(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int bgColorPref = Integer.parseInt(sharedPreferences.getString(context.getString(R.string.pref_key_background_color), "0"));
        int toolbarColor = sharedPreferences.getInt(context.getString(R.string.pref_key_toolbar_color), 0);
        int resId;

        // The stored color must exactly equal the current value of a color resource. If a color
        // resource changes, colors saved earlier match nothing and the base theme is used.
        if (toolbarColor == ContextCompat.getColor(context, R.color.appcolor)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Default;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Default;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Default;
            }
        } else if (toolbarColor ==  ContextCompat.getColor(context, R.color.blue)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Blue;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Blue;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Blue;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.indigo)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Indigo;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Indigo;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Indigo;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.teal)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Teal;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Teal;
            } else {
                resId = R.style.HisnAlmuslim_Sepia_Teal;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.deeppurple)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_DeepPurple;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_DeepPurple;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_DeepPurple;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.pink)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Pink;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Pink;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Pink;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.red)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Red;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Red;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Red;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.orange)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Orange;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Orange;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Orange;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.yellow)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Yellow;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Yellow;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Yellow;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.brown)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_Brown;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_Brown;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_Brown;
            }
        } else if (toolbarColor == ContextCompat.getColor(context, R.color.bluegrey)) {
            if (bgColorPref == 0) { // Light
                resId = R.style.HisnAlmuslim_Light_BlueGrey;
            } else if (bgColorPref == 1) { // Dark
                resId = R.style.HisnAlmuslim_Dark_BlueGrey;
            } else { // Sepia
                resId = R.style.HisnAlmuslim_Sepia_BlueGrey;
            }
        } else {
            // fallback

            resId = R.style.Base_Theme_HisnAIMuslim;
        }

        // The fallback ignores the background setting, so light, dark and sepia all get the base
        // theme.
        return resId;
    }

    /**
     * Decorations are shown unless the setting was turned off, because the default is true.
     */
    public static void updateDecorationViewVisibility(Context context, ImageView decorationView) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showDecorations = sharedPreferences.getBoolean(context.getString(R.string.pref_key_decoration_enable), true);

        updateDecorationViewVisibility(context, decorationView, showDecorations);
    }

    public static void updateDecorationViewVisibility(Context context, ImageView decorationView, boolean visible) {
        // GONE is used rather than INVISIBLE, so a hidden decoration takes no layout space.
        decorationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
