/*
 * Provides static pass-through helpers. Each method either builds a NotificationChannel or makes a
 * single call on the object it receives. It returns that call's result unchanged, so callers can
 * reach these framework calls through one class.
 */
package com.selrivia.hisn_almuslim.utils;

import android.app.NotificationChannel;
import android.content.Context;

import com.selrivia.hisn_almuslim.ActivityMain;
import com.selrivia.hisn_almuslim.BasePreferenceFragment;
import com.selrivia.hisn_almuslim.ContentFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFLocation;
import com.selrivia.hisn_almuslim.dialogs.MDFTextSize;

public final class ApiCompat {
    /**
     * Delegates straight to the NotificationChannel constructor. That class exists only from
     * Android 8.0 (API 26), so callers must check the SDK level before calling this.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static Context getContext(BasePreferenceFragment fragment) {
        return fragment.getContext();
    }

    public static Context getContext(ContentFragment fragment) {
        return fragment.getContext();
    }

    public static Context getContext(MDFLocation location) {
        return location.getContext();
    }

    public static Context getContext(MDFTextSize size) {
        return size.getContext();
    }

    public static void requestPermissions(ActivityMain main, String[] permissions, int requestCode) {
        main.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(MDFLocation location, String[] permissions, int requestCode) {
        location.requestPermissions(permissions, requestCode);
    }
}
