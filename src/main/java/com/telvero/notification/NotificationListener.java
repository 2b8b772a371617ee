/*
 * Shares two static fields with NotificationManager: instance is set while the system keeps this
 * listener connected, and manager is the list that gets posts and removals.
 */
package com.telvero.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The source of the lock's notifications, once the user grants notification access. It hands
 * them on to the NotificationManager of the lock that is showing.
 */
public class NotificationListener extends NotificationListenerService {
  /**
   * Null while disconnected, so a new NotificationManager starts empty and dismiss cannot cancel
   * on the device.
   */
  static NotificationListener instance;
  static NotificationManager manager;

  @Override
  public void onListenerConnected() {
    instance = this;
  }

  @Override
  public void onListenerDisconnected() {
    instance = null;
  }

  @Override
  public void onNotificationPosted(StatusBarNotification notification) {
    // Events that come with no manager are dropped; a manager made later sees only what is active
    // at that moment.
    if (manager != null)
      manager.onPosted(notification);
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification notification) {
    if (manager != null)
      manager.onRemoved(notification.getKey());
  }
}
