/*
 * Runs under WorkManager and follows the same steps as the broadcast receiver. It reads the id,
 * texts, icon, zkr indices and ringtone from its input Data. It localizes the text for the four
 * known ids, creates a channel per ringtone on API 26 and above, and posts the notification. It
 * then enqueues a new one-shot request for itself with the same data. The delay comes from
 * NotifierUtils.calculateDelayMillis for the stored reminder with this id. Each run that reaches
 * the end adds exactly one follow-up request, and the WORK_TAG_PREFIX + id tag marks every request
 * in the chain.
 */
package com.selrivia.hisn_almuslim.notifier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.selrivia.hisn_almuslim.ActivityMain;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.Utils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Posts a reminder notification from its input data, then enqueues another run one step of the
 * reminder's interval later.
 */
public class NotificationWorker extends Worker {
    /**
     * WorkManager's default factory builds workers through this (Context, WorkerParameters)
     * constructor.
     */
    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();

        // A missing id reads as 0, and a missing icon falls back to the app logo.
        int id = getInputData().getInt(NotifierUtils.KEY_ID, 0);
        String title = getInputData().getString(NotifierUtils.KEY_TITLE);
        String message = getInputData().getString(NotifierUtils.KEY_MESSAGE);
        int iconResId = getInputData().getInt(NotifierUtils.KEY_ICON_RES_ID, R.drawable.app_logo);
        int[] zkrIndices = getInputData().getIntArray(NotifierUtils.KEY_ZKR_INDICES);
        // The raw string is kept so it can be passed unchanged to the next run.
        String ringtoneUriString = getInputData().getString(NotifierUtils.KEY_RINGTONE_URI_STRING);
        Uri ringtoneUri = Uri.parse(ringtoneUriString);

        Utils.updateResourceLocale(context);

        // Updating notification title text and message for each notification
        switch (id) {
            case NotifierUtils.ID_MORNING:
                title = context.getString(R.string.notif_title_morning);
                message = context.getString(R.string.notif_message_morning);
                break;

            case NotifierUtils.ID_EVENING:
                title = context.getString(R.string.notif_title_evening);
                message = context.getString(R.string.notif_message_evening);
                break;

            case NotifierUtils.ID_SLEEPING:
                title = context.getString(R.string.notif_title_sleeping);
                message = context.getString(R.string.notif_message_sleeping);
                break;

            case NotifierUtils.ID_REPEATING:
                String[] titles = context.getResources().getStringArray(R.array.notif_titles_repeatable);
                // nextInt(length) returns 0 to length-1 and throws if the array is empty.
                title = titles[new Random().nextInt(titles.length)];
                // An empty array counts the same as null here, which matters because the next run
                // receives an empty array in place of null.
                message = (zkrIndices == null || zkrIndices.length < 1)
                        ? context.getString(R.string.notif_message_repeat_click_to_dismiss)
                        : context.getString(R.string.notif_message_repeat_show_random);
                break;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "default_channel_id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the channel plays the sound and keeps the one it was created with, so
            // each ringtone gets its own channel.
            channelId = "default_channel_id_" + ringtoneUri;
            NotificationChannel channel = new NotificationChannel(channelId, "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Channel for default notifications");
            channel.setSound(ringtoneUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(ringtoneUri)
                .setAutoCancel(true);

        // The color comes from the toolbar color preference, with the app color as fallback.
        builder.setColor(PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_key_toolbar_color), ContextCompat.getColor(context, R.color.appcolor)));

        if (zkrIndices != null && zkrIndices.length > 0) {
            int zkrIndex = zkrIndices[new Random().nextInt(zkrIndices.length)];
            Intent notifyIntent = new Intent(context, ActivityMain.class);
            notifyIntent.putExtra(ActivityMain.KEY_ZKR_INDEX, zkrIndex);
            notifyIntent.putExtra(ActivityMain.KEY_LAUNCHED_FROM_NOTIFICATION, true);
            // The request code is the id, so each reminder has its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the extras with the newly picked index.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(notifyPendingIntent);
        }

        // Posting under the same id replaces any notification still shown from the previous run.
        notificationManager.notify(id, builder.build());

        // Schedule the next execution of this worker
        scheduleNextNotification(context, id, title, message, iconResId, zkrIndices, ringtoneUriString);

        // Success is returned only after the follow-up request has been enqueued.
        return Result.success();
    }

    private void scheduleNextNotification(Context context, int id, String title, String message, int iconResId, int[] zkrIndices, String ringtoneUriString) {
        // One step of the reminder's interval later: the same time tomorrow for a daily reminder
        long initialDelay = NotifierUtils.calculateDelayMillis(NotifierUtils.getNotification(context, id));

        // A null index array is stored as an empty array, and the length checks above treat the
        // two the same.
        Data data = new Data.Builder()
                .putInt(NotifierUtils.KEY_ID, id)
                .putString(NotifierUtils.KEY_TITLE, title)
                .putString(NotifierUtils.KEY_MESSAGE, message)
                .putInt(NotifierUtils.KEY_ICON_RES_ID, iconResId)
                .putIntArray(NotifierUtils.KEY_ZKR_INDICES, zkrIndices != null ? zkrIndices : new int[0])
                .putString(NotifierUtils.KEY_RINGTONE_URI_STRING, ringtoneUriString)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(NotifierUtils.WORK_TAG_PREFIX + id)
                .build();

        // A plain enqueue, not unique work, so each run adds one new request.
        WorkManager.getInstance(context).enqueue(request);
    }
}
