/*
 * Handles incoming Firebase messages by either opening ByNotificationActivity directly or posting
 * a system notification. On each message, onMessageReceived reads two default SharedPreferences:
 * an on/off switch (default "1", on) and a sound type (default "0"). It stores the sound type in
 * m_strPushType, which sendPushNotification reads later in the same call. With push enabled, a
 * foreground app gets the activity started at once, while a background app gets a notification
 * whose tap opens the same activity. Both paths pass the same extras, with "process" telling the
 * activity which path was taken.
 */
package com.talvolin.app.sisunapp.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.ByNotificationActivity;
import com.talvolin.app.sisunapp.SisunApplication;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {
    static String TAG = "MyFcmListenerService";

    /**
     * Sound mode for notifications below Android O: "0" gives the default sound, "1" silence and
     * "2" vibration only; it is reloaded from preferences on every message before use.
     */
    private String m_strPushType = "0";
    private SisunApplication m_app = null;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        m_app = SisunApplication.getApp();
        // With no application instance the message is dropped without any activity or
        // notification.
        if(m_app != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_app);

            String key_of_mirning = "com.talvolin.app.sisunapp.setting_mirning";
            String value_of_mirning = "1";
            // Any stored value other than "1" turns off both the activity launch and the
            // notification.
            boolean bEnablePush = (pref.getString(key_of_mirning, value_of_mirning).equals(value_of_mirning));

            key_of_mirning = "com.talvolin.app.sisunapp.setting_mirning_type";
            value_of_mirning = "0";
            m_strPushType = pref.getString(key_of_mirning, value_of_mirning);

            String from = message.getMessageType();
            String contenttype = message.getData().get("contenttype");

            boolean bIsForground = SisunApplication.getApp().isForground();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(bEnablePush) {
                Map<String, String> dataMap = message.getData();
                RemoteMessage.Notification noti = message.getNotification();

                if(bIsForground) {
                    String strContentCode = "";
                    // Absent "c" or "sn" keys become empty strings instead of null extras.
                    if (dataMap.containsKey("c")) {
                        strContentCode = dataMap.get("c");
                    }

                    String strSerial = "";
                    if (dataMap.containsKey("sn")) {
                        strSerial = dataMap.get("sn");
                    }

                    String title = dataMap.get("title");
                    String body = dataMap.get("body");


                    Intent intent = new Intent(MyFcmListenerService.this, ByNotificationActivity.class);
                    // The service is not an activity context, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("contenttype", contenttype);
                    intent.putExtra("from", "notification");
                    intent.putExtra("c", strContentCode);
                    intent.putExtra("sn", strSerial);
                    intent.putExtra("body", body);
                    intent.putExtra("process", bIsForground);
                    startActivity(intent);
                }
                else {
                    sendPushNotification(dataMap, contenttype);
                }


            }
        }

    }

    private void sendPushNotification(Map<String, String> dataMap, String contenttype) {

        try {

            String strContentCode = "";
            if (dataMap.containsKey("c")) {
                strContentCode = dataMap.get("c");
            }

            String strSerial = "";
            if (dataMap.containsKey("sn")) {
                strSerial = dataMap.get("sn");
            }

            String title = dataMap.get("title");
            String body = dataMap.get("body");


            Intent intent = new Intent(this, ByNotificationActivity.class);
            intent.putExtra("c", strContentCode);
            intent.putExtra("sn", strSerial);
            intent.putExtra("contenttype", contenttype);
            intent.putExtra("from", "notification");
            intent.putExtra("body", body);
            intent.putExtra("process", false);

            // Request code 0 with FLAG_UPDATE_CURRENT means a later notification's extras replace
            // those held by a still-pending intent; FLAG_IMMUTABLE is required for PendingIntents
            // on recent Android releases.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Content type "1" goes to the "siyoilselect" channel and every other value to
            // "todaysiyoil"; a null content type throws here, and the catch below then drops the
            // notification.
            String channelId = contenttype.compareTo("1") == 0 ? "siyoilselect" : "todaysiyoil";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_noti, 1)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent);

            // From Android O the channel's own settings control sound and vibration, so these
            // builder settings apply only on older releases; an unrecognised push type keeps the
            // builder's defaults.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                if (m_strPushType.compareTo("0") == 0) {
                    notificationBuilder.setSound(defaultSoundUri);
                } else if (m_strPushType.compareTo("1") == 0) {
                    notificationBuilder.setSound(null);
                } else if (m_strPushType.compareTo("2") == 0) {
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                    notificationBuilder.setSound(null);
                }
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed ID 0 makes each new notification replace the one shown before it.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

}
