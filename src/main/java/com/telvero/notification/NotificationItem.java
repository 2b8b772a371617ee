/*
 * Takes the key, package, title, text and tap intent from a status bar notification once, at
 * construction.
 */
package com.telvero.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

/**
 * one notification as the lock shows it
 */
public class NotificationItem {
  public final String key;
  public final String app;
  public final CharSequence title;
  public final CharSequence text;
  public final PendingIntent pendingIntent;

  public NotificationItem(StatusBarNotification notification) {
    // The key is what NotificationManager matches when a notification is replaced or removed.
    key = notification.getKey();
    app = notification.getPackageName();
    Bundle extras = notification.getNotification().extras;
    // Title and text are null when the notification sets no such extra.
    title = extras.getCharSequence(Notification.EXTRA_TITLE);
    text = extras.getCharSequence(Notification.EXTRA_TEXT);
    pendingIntent = notification.getNotification().contentIntent;
  }
}
