/*
 * Tests the notification list in the lock window, which is fed by NotificationListener. Before
 * each test one chat notification is made active and the listener is connected, so the list starts
 * with one row. The posted and removed callbacks, called by hand, change the row count. Dismissing
 * a row cancels the notification. With a pattern lock, tapping a row sends its content intent only
 * after the service is destroyed.
 */
package com.telvero.activity;

import static com.telvero.activity.LockScreenServiceTest.controller;
import static com.telvero.activity.LockScreenServiceTest.settings;
import static com.telvero.activity.LockScreenServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import com.telvero.notification.NotificationListener;

import de.timroes.android.listview.EnhancedListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
  /**
   * JUnit makes a new instance for each test, so each test gets a fresh listener service.
   */
  Application app = RuntimeEnvironment.getApplication();
  NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();

  Notification notification(String title, String action) {
    // Each notification's content intent carries a distinct action, so the test can tell which one
    // was started. FLAG_IMMUTABLE is required for PendingIntents on recent Android.
    return new Notification.Builder(app, "chat").setContentTitle(title).setContentText("text")
        .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE)).build();
  }

  @Before
  public void connect() {
    // Added before connecting, so the listener already has one active notification when it
    // connects.
    shadowOf(listener).addActiveNotification("com.chat", 1, notification("Hi", "com.chat.OPEN"));
    listener.onListenerConnected();
  }

  @After
  public void disconnect() {
    // Pairs the connect done before each test.
    listener.onListenerDisconnected();
  }

  @Test
  public void presentAndPostedNotificationsAreListed() {
    ListView list = start().findViewById(R.id.list_notification);
    assertEquals(1, list.getAdapter().getCount());
    shadowOf(listener).addActiveNotification("com.mail", 2, notification("Mail", "com.mail.OPEN"));
    // Index 1 is the mail notification, the second one added.
    StatusBarNotification posted = listener.getActiveNotifications()[1];
    // Adding to the shadow only changes getActiveNotifications; the posted callback is called here
    // as the system would call it.
    listener.onNotificationPosted(posted);
    assertEquals(2, list.getAdapter().getCount());
    listener.onNotificationRemoved(posted);
    assertEquals(1, list.getAdapter().getCount());
  }

  @Test
  public void dismissRemovesTheNotification() {
    EnhancedListView list = start().findViewById(R.id.list_notification);
    // Removing the row completes after a delay, so the looper is advanced a second before
    // checking.
    list.delete(0);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(0, list.getAdapter().getCount());
    // The listener's active list is empty too, so the dismissal cancelled the notification and did
    // not just hide the row.
    assertEquals(0, listener.getActiveNotifications().length);
  }

  @Test
  public void tapThenUnlockSendsItsIntent() {
    // With a pattern lock set, a tap can't unlock on its own, so the intent must wait.
    settings().putBoolean("pattern_lock", true).putString("pattern_key", "012").commit();
    ListView list = start().findViewById(R.id.list_notification);
    // Clicks position 0 with no row view; only the position matters here.
    list.performItemClick(null, 0, 0);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    controller.destroy();
    // The content intent of the tapped notification is the one started once the service goes away.
    assertEquals("com.chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
  }
}
