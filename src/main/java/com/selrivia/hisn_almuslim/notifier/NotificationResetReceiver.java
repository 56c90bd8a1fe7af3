package com.selrivia.hisn_almuslim.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the enabled reminders again after the device restarts.
 */
public class NotificationResetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            NotifierUtils.enableAll(context);
        }
    }
}
