/*
 * Receives Firebase Cloud Messaging data messages and, for each one with a non-empty data map,
 * posts a system notification and opens MessageDialog with the same body and image name. Tapping
 * the notification opens MainActivity, while new registration tokens are only logged.
 */
package kr.dratatix.mcomaster;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static NotificationManager notificationManager;
    public static int notifyId;

    static int notifyCnt = 1;
    private static final int notifyNo = 4097;

    public MyFirebaseMessagingService() {
        super();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("mcomaster", "token" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("mcomaster", ">>>>>>>>>>>" + remoteMessage.getData().size());
        Log.e("mcomaster", remoteMessage.getData().toString());

        // A message whose data map is empty is only logged, and nothing is posted or opened.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage.getData());
            // NEW_TASK is required because the activity is started from a service context, which
            // has no task of its own.
            startActivity(new Intent(this, MessageDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("PUSHMSG", remoteMessage.getData().get("body"))
                    .putExtra("IMG_SRC", remoteMessage.getData().get("IMG_SRC")));
        }
    }


    /**
     * Builds and posts the notification from the data map, which must hold "title" and "body"
     * because toString is called on each value. Tapping it opens MainActivity with CLEAR_TOP
     * through a one-shot PendingIntent.
     */
    private void sendNotification(Map<String, String> map) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The same channel id feeds the builder and, on Oreo and later, the channel created below.
        // Creating a channel that already exists keeps its settings, so repeating it per message
        // changes nothing.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // PRIORITY_MAX matters on pre-Oreo devices. From Oreo on, the channel's IMPORTANCE_HIGH
        // decides how prominently it shows.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(map.get("title").toString())
                        .setContentText(map.get("body").toString())
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        try {
            // Id 0 is used for every post, so each new message replaces the previous notification
            // instead of stacking.
            notificationManager.notify(0,notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mcomaster",e.getMessage());
        }
    }
}
