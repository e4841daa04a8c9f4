/*
 * Robolectric tests of the Firebase messaging service FMService. The first test feeds it a
 * notification message and reads back notification 0 from the shadow NotificationManager,
 * inflating its custom layout. It then launches the app with the notification's tap intent and
 * expects the bulletin board with the backend's news and one opened-push report. The second test
 * hands the service a new token and expects the backend to store it under the device's UUID.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixtadex.Bergzicht.R;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.FMService.FMService;
import com.ixtadex.aicn.camera.BulletinBoardFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Created fresh for each test and stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void tappedPushNotificationOpensTheBulletinBoardAndIsReportedToTheBackend() throws Exception {
        // Expected news items, used to check the bulletin board that the tap opens.
        JSONArray news = AppHost.parkData()
                .getJSONObject("contents").getJSONArray("newsitems");
        // a notification message as Firebase delivers it
        Bundle message = new Bundle();
        // Keys prefixed "gcm.notification." are the fields RemoteMessage reads as the notification
        // payload.
        message.putString("gcm.notification.e", "1");
        message.putString("gcm.notification.title", "Bingo");
        message.putString("gcm.notification.body", "Vanavond om 20:00 in de recreatiezaal.");

        // setupService creates the service through its lifecycle before the message is delivered.
        Robolectric.setupService(FMService.class).onMessageReceived(new RemoteMessage(message));

        // The service is expected to post under notification id 0.
        Notification notification = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("Bingo", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The visible layout is a custom RemoteViews; applying it inflates real views whose title
        // and message can be read.
        View shown = notification.contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals("Bingo", ((TextView) shown.findViewById(R.id.notify_title)).getText().toString());
        assertEquals("Vanavond om 20:00 in de recreatiezaal.", ((TextView) shown.findViewById(R.id.notify_message)).getText().toString());

        // The PendingIntent's wrapped intent must target WelcomeActivity.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tapped.getComponent().getClassName());
        MainActivity activity = host.launch(tapped);

        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof BulletinBoardFragment);
        // Exactly one opened push must reach the backend.
        AppHost.waitUntil(() -> host.backend.openedPushCount() == 1);
        LinearLayout list = activity.findViewById(R.id.fragment_bulletinboard_list);
        assertEquals(news.length(), list.getChildCount());
        // The first cell shows the first news item's Dutch title.
        assertEquals(news.getJSONObject(0).getJSONObject("title").getString("nl"),
                ((TextView) list.getChildAt(0).findViewById(R.id.bulletinboard_list_cell_title)).getText().toString());
    }

    @Test
    public void newTokenIsRegisteredAtTheBackend() {
        // no Play services here: the location client fails; once connected the app refreshes its registration
        MainActivity activity = host.launch();
        // Simulates the location client connecting, then runs the tasks queued on the main looper.
        activity.onConnected(null);
        AppHost.idle();

        Robolectric.setupService(FMService.class).onNewToken("cY2x:APA91bToken");

        // The backend must hold the token under this device's UUID.
        AppHost.waitUntil(() -> "cY2x:APA91bToken".equals(host.backend.deviceTokens().get(GlobalSettings.getOrCreateUuid(activity))));
    }
}
