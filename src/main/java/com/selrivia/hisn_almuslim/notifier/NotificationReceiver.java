/*
 * Builds and posts one reminder notification from the extras of a broadcast. The extras carry an
 * id, title, message, icon, an array of zkr indices and a ringtone URI. For the morning, evening,
 * sleeping and repeating ids, the title and message are replaced by resource strings. Other ids
 * keep the text from the extras. On API 26 and above a channel is created per ringtone. When
 * indices are present, tapping the notification opens ActivityMain on one of them, picked at
 * random. The notification is posted under its id.
 */
package com.selrivia.hisn_almuslim.notifier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.ActivityMain;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.Utils;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras nothing is posted.
        if (bundle == null)
            return;

        int id = bundle.getInt(NotifierUtils.KEY_ID);
        CharSequence title = bundle.getCharSequence(NotifierUtils.KEY_TITLE);
        CharSequence message = bundle.getCharSequence(NotifierUtils.KEY_MESSAGE);
        int iconResId = bundle.getInt(NotifierUtils.KEY_ICON_RES_ID);
        int[] zkrIndices = bundle.getIntArray(NotifierUtils.KEY_ZKR_INDICES);
        Uri ringtoneUri = Uri.parse(bundle.getString(NotifierUtils.KEY_RINGTONE_URI_STRING));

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
                // Math.random() is in [0, 1), so the cast picks an index from 0 to length-1. For
                // example, 0.9 with 4 titles gives index 3.
                title = titles[(int) (Math.random() * titles.length)];
                // The text differs depending on whether a tap will open a zkr.
                message = (zkrIndices == null || zkrIndices.length < 1)? context.getString(R.string.notif_message_repeat_click_to_dismiss) : context.getString(R.string.notif_message_repeat_show_random);
                break;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 this id is passed to the builder, but no channel is created.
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
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).
                setSmallIcon(iconResId).
                setContentTitle(title).
                setContentText(message).
                setSound(ringtoneUri).
                setAutoCancel(true);
        // The accent color follows the toolbar color preference and falls back to the app color.
        builder.setColor(pref.getInt(context.getString(R.string.pref_key_toolbar_color), ContextCompat.getColor(context, R.color.appcolor)));
        if (zkrIndices  != null && zkrIndices.length > 0) {
            int zkrIndex = zkrIndices[(int) (Math.random() * zkrIndices.length)];
            Intent notifyIntent = new Intent(context, ActivityMain.class);
            notifyIntent.putExtra(ActivityMain.KEY_ZKR_INDEX, zkrIndex);
            notifyIntent.putExtra(ActivityMain.KEY_LAUNCHED_FROM_NOTIFICATION, true);
            // The request code is the notification id, so each reminder keeps its own
            // PendingIntent. FLAG_UPDATE_CURRENT makes a reused one carry the newly picked index,
            // and FLAG_IMMUTABLE is required from API 31.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(notifyPendingIntent);
        }
        // A later notification with the same id replaces this one.
        notificationManager.notify(id, builder.build());
    }
}
