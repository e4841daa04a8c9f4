/*
 * Builds a notification that shows the custom pushnotification layout filled with a title and
 * body. Tapping it opens WelcomeActivity with the OPEN_NEWS action through a PendingIntent. It is
 * posted under the fixed id 0, so a new one replaces the one already showing instead of stacking.
 */
package com.ixtadex.aicn.FMService;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.WelcomeActivity;
import com.ixtadex.aicn.webservice.WebService;

/**
 * Shows received push messages as a custom notification that opens the news.
 */
public class NotificationHelper {

    public NotificationHelper() {

    }

    /**
     * The background flag selects a branch, but both branches run the same steps with the same log
     * text, intent, layout and id.
     */
    @SuppressLint("NewApi")
    public static void showNotification(Context context, String title, String body, boolean background) {
        if (background) {
            Log.d("YOUR-TAG-NAME", "back Message Notification Body: " + title + body);
            WebService.logDebug("Notify: Notification received");

            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, WelcomeActivity.class);
            notificationIntent.setAction("OPEN_NEWS");
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this intent and request
            // code 0, so only the latest notification's tap intent stays valid.
            PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // The view ids notify_image, notify_title and notify_message must exist in the
            // pushnotification layout.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.pushnotification);
            contentView.setImageViewResource(R.id.notify_image, R.drawable.icon);
            contentView.setTextViewText(R.id.notify_title, title);
            contentView.setTextViewText(R.id.notify_message, body);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.icon)
                            .setAutoCancel(true)
                            .setContentIntent(notifyIntent)
                            .setColor(Color.WHITE)
                            .setContentTitle(title);

            Notification notification = mBuilder.build();
            // Assigning contentView after build replaces the builder's standard collapsed layout
            // with the custom one.
            notification.contentView = contentView;
            // bigContentView is the expanded layout and exists only from API 16, so older devices
            // show just the collapsed view.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                notification.bigContentView = contentView;
            }

            // pass the Notification object to the system
            mNotifyMgr.notify(0, notification);

        } else {
            // Same steps as the background branch above.
            Log.d("YOUR-TAG-NAME", "back Message Notification Body: " + title + body);

            WebService.logDebug("Notify: Notification received");

            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, WelcomeActivity.class);
            notificationIntent.setAction("OPEN_NEWS");
            PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.pushnotification);
            contentView.setImageViewResource(R.id.notify_image, R.drawable.icon);
            contentView.setTextViewText(R.id.notify_title, title);
            contentView.setTextViewText(R.id.notify_message, body);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.icon)
                            .setAutoCancel(true)
                            .setContentIntent(notifyIntent)
                            .setColor(Color.WHITE)
                            .setContentTitle(title);

            Notification notification = mBuilder.build();
            notification.contentView = contentView;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                notification.bigContentView = contentView;
            }

            // pass the Notification object to the system
            mNotifyMgr.notify(0, notification);
        }
    }
}
