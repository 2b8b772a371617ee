/*
 * Holds the list behind the lock's notification view and its single adapter. The constructor fills
 * the list from the active notifications and registers itself with NotificationListener; after
 * that, onPosted and onRemoved from the listener and dismiss from the lock change the list and
 * notify the adapter. A newer manager replaces an older one in the listener.
 */
package com.telvero.notification;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications present when the lock starts, and those posted or removed while it shows.
 */
public class NotificationManager {
  private final Context context;
  private final List<NotificationItem> items = new ArrayList<>();
  private final NotificationAdapter adapter = new NotificationAdapter();

  public NotificationManager(Context context) {
    this.context = context;
    if (NotificationListener.instance != null)
      for (StatusBarNotification notification : NotificationListener.instance.getActiveNotifications())
        items.add(new NotificationItem(notification));
    // Only one manager gets events at a time.
    NotificationListener.manager = this;
  }

  /**
   * Always the same adapter, so every list shown from this manager sees the same items.
   */
  public NotificationAdapter createAdapter() {
    return adapter;
  }

  /**
   * removes the item and clears its notification on the device
   */
  public void dismiss(int position) {
    // The position is the adapter's; a position out of range throws before anything changes.
    NotificationItem item = items.remove(position);
    adapter.notifyDataSetChanged();
    // Without a connected listener the item leaves the lock's list but stays on the device.
    if (NotificationListener.instance != null)
      NotificationListener.instance.cancelNotification(item.key);
  }

  public void unregister(Context context) {
    // Clears the link only while this manager still holds it, so an older manager cannot unhook a
    // newer one.
    if (NotificationListener.manager == this)
      NotificationListener.manager = null;
  }

  void onPosted(StatusBarNotification notification) {
    // Removing by key first makes an updated notification replace its old entry instead of adding
    // a second one.
    onRemoved(notification.getKey());
    // The newest goes to the top.
    items.add(0, new NotificationItem(notification));
    adapter.notifyDataSetChanged();
  }

  void onRemoved(String key) {
    for (int i = 0; i < items.size(); i++)
      if (items.get(i).key.equals(key))
        items.remove(i--);
    adapter.notifyDataSetChanged();
  }

  public class NotificationAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, so they change when items above are added or removed.
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      // A recycled row is reused when given; each row shows the title on its first line and the
      // text on its second.
      if (view == null)
        view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
      NotificationItem item = items.get(position);
      ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
      ((TextView) view.findViewById(android.R.id.text2)).setText(item.text);
      return view;
    }
  }
}
