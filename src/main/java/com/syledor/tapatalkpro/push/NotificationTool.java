package com.syledor.tapatalkpro.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * Builds and posts the system notifications of pushes: one push, or a summary of several.
 */
public final class NotificationTool {

    /** Gets the built notification; it adds its tap intent and posts it. */
    public interface Callback {
        void onNotificationBuilt(NotificationCompat.Builder builder);
    }

    /**
     * One channel for every push; postNotification creates it before posting.
     */
    private static final String CHANNEL_ID = "push";

    private final Context context;
    private final String pushType;

    public NotificationTool(Context context, String pushType) {
        this.context = context;
        this.pushType = pushType;
    }

    /** The analytics type the push came with, or null. */
    public static String getAmplitudeType(Intent intent) {
        return intent.getStringExtra("amplitudeType");
    }

    private NotificationCompat.Builder builder(String title, String content, String roomName) {
        // Auto-cancel removes the notification when tapped; the forum or room name goes in the
        // subtext.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.push_small_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setSubText(roomName)
                .setAutoCancel(true);
    }

    /** One push (or a message summary): title, content, the forum or room name and the unread count. */
    public void showNotification(String iconUrl, String title, String content, String roomName, int count,
                                 Callback callback, Intent intent) {
        // The unread count goes in setNumber.
        callback.onNotificationBuilt(builder(title, content, roomName).setNumber(count));
    }

    /** A push about a topic with an image: the content shown in full. */
    public void showImageNotification(String iconUrl, String imageUrl, String title, String content, String roomName,
                                      Callback callback) {
        // When expanded, the whole content shows instead of one cut-off line.
        callback.onNotificationBuilt(builder(title, content, roomName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content)));
    }

    /** A summary of several pushes: one line each under the title. */
    public NotificationCompat.Builder buildSummaryNotification(String title, String summary, ArrayList<String> lines) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setSummaryText(summary);
        for (String line : lines) {
            style.addLine(line);
        }
        // The first line is the collapsed text, empty when there are no lines; the summary is both
        // the summary text and the subtext.
        return builder(title, lines.isEmpty() ? "" : lines.get(0), summary).setStyle(style);
    }

    public void postNotification(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one with an existing ID again does not change
        // its importance, so this can run on every post.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Posting with an ID already shown replaces that notification.
        manager.notify(id, notification);
    }
}
