package com.selrivia.hisn_almuslim.utils;

import android.app.NotificationChannel;
import android.content.Context;

import com.selrivia.hisn_almuslim.ActivityMain;
import com.selrivia.hisn_almuslim.BasePreferenceFragment;
import com.selrivia.hisn_almuslim.ContentFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFLocation;
import com.selrivia.hisn_almuslim.dialogs.MDFTextSize;

public final /* synthetic */ class Utils$$ExternalSyntheticApiModelOutline0 {
    /**
     * NotificationChannel exists only from API 26. Keeping the constructor call in its own method
     * lets callers reach it behind an SDK check.
     */
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ Context m(BasePreferenceFragment fragment) {
        return fragment.getContext();
    }

    public static /* synthetic */ Context m(ContentFragment fragment) {
        return fragment.getContext();
    }

    public static /* synthetic */ Context m(MDFLocation location) {
        return location.getContext();
    }

    public static /* synthetic */ Context m(MDFTextSize size) {
        return size.getContext();
    }

    /**
     * requestPermissions on activities and fragments exists only from API 23. Callers need to
     * check the SDK version before calling it.
     */
    public static /* synthetic */ void m(ActivityMain main, String[] permissions, int requestCode) {
        main.requestPermissions(permissions, requestCode);
    }

    public static /* synthetic */ void m(MDFLocation location, String[] permissions, int requestCode) {
        location.requestPermissions(permissions, requestCode);
    }
}
