/*
 * A broadcast receiver hands every broadcast it receives to NotifierUtils.updateDynamicTimes,
 * passing the receiving context.
 */
package com.selrivia.hisn_almuslim.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DynamicTimesUpdater extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotifierUtils.updateDynamicTimes(context);
    }
}
