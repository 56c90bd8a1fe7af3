/*
 * Gathers static helpers for actions started from a Context: sharing the app or a zkr as plain
 * text, emailing feedback, opening the store listing, showing info dialogs, and copying text with
 * a confirming toast. The locale helpers share the resource Configuration. updateResourceLocale
 * writes the chosen locale and, for activities, the layout direction. isArabic and isRTL read
 * those values back, so they reflect the preference only after an update has run on the same
 * resources.
 */
package com.selrivia.hisn_almuslim.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.dialogs.MDFInfo;

import java.util.Locale;

public class Utils {
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text is the app_share_content string, followed on a new line by the web store
        // link.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_share_content)
                + "\n" + getPlayStoreLink());
        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.share_app_dialog_title)));
    }

    public static String getPlayStoreLink() {
        return "http://play.google.com/store/apps/details?id=com.selrivia.hisn_almuslim";
    }

    public static void contactDeveloper(Context context, boolean includeDeviceInfo) {
        StringBuilder mailtoLink = new StringBuilder(
                "mailto:feedback@developer.example?subject=حصن المسلم");
        try {
            // The installed version name is appended to the subject. If the package lookup fails,
            // the error is only logged and the chooser still opens.
            mailtoLink.append(" (نسخة ");
            mailtoLink.append(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName).append(")");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Feedback", e.toString());
        }
        if (includeDeviceInfo)
            mailtoLink.append("&body=موديل الجهاز: ").append(Build.MODEL)
                    .append("\nنسخة النظام: ").append(Build.VERSION.RELEASE)
                    .append("\n\n");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoLink.toString()));
        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.send_feedback)));
    }

    public static MDFInfo showChangelogDialog(AppCompatActivity activity) {
        // The two dialog helpers differ only in the argument given to MDFInfo.newInstance and the
        // fragment tag. The shown dialog is returned so the caller can keep a reference to it.
        MDFInfo dialog = MDFInfo.newInstance(0);
        dialog.show(activity.getFragmentManager(), "changelog_dialog");
        return dialog;
    }

    public static MDFInfo showLicenseDialog(AppCompatActivity activity){
        MDFInfo dialog = MDFInfo.newInstance(1);
        dialog.show(activity.getFragmentManager(), "license_dialog");
        return dialog;
    }

    public static void gotoPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(
                "market://details?id=com.selrivia.hisn_almuslim"));
        // Without an app that handles market: URIs, the store's web page opens instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreLink())));
        }
    }

    public static Intent getAzkarShareIntent(Context context, Zkr zkr,
                                             boolean showEndNote,
                                             boolean includeHisnReference,
                                             int contentNumber) {
        // Returns a chooser rather than starting it, so the caller decides when to launch. The
        // text comes entirely from TextUtils.getShareText, built from the passed options and
        // content number.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.getShareText(
                context,
                zkr,
                showEndNote,
                includeHisnReference,
                contentNumber));
        return Intent.createChooser(shareIntent, context.getString(R.string.share));
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Every copy uses the same clip label. A short toast then confirms the copy.
        ClipData clipData = ClipData.newPlainText("Hisn Almuslim", text);
        clipboardManager.setPrimaryClip(clipData);

        Toast.makeText(context, context.getResources().getText(R.string.text_copied_note),
                Toast.LENGTH_SHORT).show();
    }

    /* Force the UI locale */
    public static void updateResourceLocale(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The stored value works as a switch. The key_device value, which is also the default when
        // nothing is stored, means follow the system locale. Any other value is used as a language
        // code, so "en" gives new Locale("en").
        String uiLanguage = preferences.getString(context.getString(R.string.pref_key_ui_language),
                resources.getString(R.string.key_device)); // default device language
        Locale locale;
        if (uiLanguage.equals(resources.getString(R.string.key_device))) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(uiLanguage);
        }
        configuration.setLocale(locale);

        // Layout direction is changed only for Activity contexts. With force LTR on and an Arabic
        // locale, the direction is taken from English, so "ar" lays out left-to-right. For any
        // other language the flag has no effect.
        if (context instanceof Activity) {
            boolean forceLtr = preferences
                    .getBoolean(context.getString(R.string.pref_key_force_ltr), false);
            boolean arabicEnabled = locale.getLanguage().equals("ar");
            if (forceLtr && arabicEnabled) {
                configuration.setLayoutDirection(new Locale("en"));
            } else {
                configuration.setLayoutDirection(locale);
            }
        }

        // Passing null display metrics applies the new configuration while keeping the current
        // metrics.
        resources.updateConfiguration(configuration, null);
    }

    /* Check if the UI locale is Arabic */
    public static boolean isArabic(Context context) {
        // Up to Android 6.0 the single deprecated locale field is read. Later versions read the
        // first entry of the locale list.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return context.getResources().getConfiguration().locale.getLanguage().equals("ar");
        } else {
            return context.getResources().getConfiguration().getLocales().get(0)
                    .getLanguage().equals("ar");
        }
    }

    public static boolean isRTL(Context context) {
        // Reads the direction held by the configuration, which updateResourceLocale may have
        // forced to left-to-right.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
