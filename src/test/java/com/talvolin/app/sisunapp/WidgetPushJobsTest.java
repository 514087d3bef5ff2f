/*
 * Plays the launcher and the push service around the app under Robolectric. Widgets are created
 * through the shadow AppWidgetManager, and push messages are handed straight to the FCM listener
 * service. The widget test follows one path: configure screen, saved font size, rendered widget
 * view, the widget's click intent, and the screen that intent finally opens. The push tests check
 * three cases: the app in front opens ByNotificationActivity, the app in the background posts a
 * notification, and with the morning setting off nothing appears at all. AppDriver drives the
 * activities, and Robolectric only records start requests, so each recorded intent is opened again
 * by hand.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.talvolin.app.sisunapp.SisunActivity.ByNotificationActivity;
import com.talvolin.app.sisunapp.SisunActivity.IntroActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.SisunSelectionActivity;
import com.talvolin.app.sisunapp.fcm.MyFcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget and push messages; the test plays the launcher's and the push service's part. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPushJobsTest {
    private final Application m_app = RuntimeEnvironment.getApplication();

    @Test
    public void addingTheWidgetShowsTodaysPoemAndItsTapOpensTheReader() {
        // This class has no class-level setup, so this test starts the stub server itself before
        // the configure screen opens.
        StubServer.start();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(m_app));
        // The shadow host's id is passed on as EXTRA_APPWIDGET_ID, as a launcher would pass it.
        int widgetId = host.createWidget(TodayWidget.class, R.layout.today_widget);

        AppDriver app = new AppDriver();
        WidgetConfigure configure = app.open(WidgetConfigure.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        SeekBar size = configure.findViewById(R.id.seek_size);
        size.setProgress(60);
        // setProgress from code does not fire onStopTrackingTouch, so the listener is taken from
        // the shadow and called by hand.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        String poem = ((TextView) configure.findViewById(R.id.m_tvMainTitle1)).getText().toString();
        assertTrue(poem.length() > 0);
        app.tap("btn_confirm");
        // Progress 60 is saved as 10, not 60, so the seek bar position is converted before it is
        // stored.
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(m_app).getInt("font_size", 0));

        // The host inflates the widget's RemoteViews into a real View, so its title must now equal
        // the poem from the configure screen.
        View widget = host.getViewFor(widgetId);
        assertEquals(poem, ((TextView) widget.findViewById(R.id.m_tvMainTitle)).getText().toString());
        widget.findViewById(R.id.m_rlContent).performClick();
        // The click only records a start request; the test takes that intent and replays it below.
        Intent launch = shadowOf(m_app).getNextStartedActivity();
        assertEquals("0", launch.getStringExtra("contenttype"));

        AppDriver fromWidget = new AppDriver();
        fromWidget.open(IntroActivity.class, launch);
        // waitFor gives the intro screen time to hand over, and the reader must be on top by then.
        fromWidget.waitFor(4000);
        assertEquals(SisunReaderActivity_1.class, fromWidget.top().getClass());
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsScreen() {
        AppDriver app = AppDriver.home();
        push("1");   // the app is in front: the screen opens at once
        Intent now = shadowOf(m_app).getNextStartedActivity();
        // In the foreground the service starts this screen itself. The test reopens it with the
        // same intent, since the start was only recorded.
        assertEquals(ByNotificationActivity.class.getName(), now.getComponent().getClassName());
        app.open(ByNotificationActivity.class, now);
        assertEquals(SisunSelectionActivity.class, app.top().getClass());

        app.leave();
        push("1");   // in the background: a notification
        NotificationManager manager = m_app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("오늘의 선정 시", shadowOf(notification).getContentTitle());
        assertEquals("새 선정 시가 도착했습니다.", shadowOf(notification).getContentText());
        // The notification's PendingIntent is unwrapped to the Intent it would send, then opened
        // from a new driver, as a tap in the shade would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        AppDriver fromPush = new AppDriver();
        fromPush.open(ByNotificationActivity.class, tap);
        fromPush.waitFor(4000);
        assertEquals(SisunSelectionActivity.class, fromPush.top().getClass());
    }

    @Test
    public void withPushOffInSettingsNothingShows() {
        AppDriver app = AppDriver.home();
        app.tap("m_tvSlideMenuSetting");
        app.tap("m_morning_setting");
        // One tap on the morning switch turns it off, stored as the string "0".
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(m_app).getString("com.talvolin.app.sisunapp.setting_mirning", ""));
        push("0");
        // null means nothing started after push() emptied the queue.
        assertEquals(null, shadowOf(m_app).getNextStartedActivity());
        assertTrue(shadowOf(m_app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    private void push(String contenttype) {
        while (shadowOf(m_app).getNextStartedActivity() != null) ;   // what the app started before
        // contenttype picks the screen to open, and title and body become the notification's
        // texts.
        RemoteMessage message = new RemoteMessage.Builder("sisun@push").addData("contenttype", contenttype)
                .addData("c", "2").addData("sn", "1").addData("title", "오늘의 선정 시").addData("body", "새 선정 시가 도착했습니다.").build();
        // onMessageReceived is called directly on a service built through its lifecycle, the way
        // the push service would deliver the message.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(message);
    }
}
