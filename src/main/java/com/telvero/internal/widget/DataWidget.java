/*
 * A text view whose selected state mirrors the global mobile data setting, read again on every
 * connectivity broadcast.
 */
package com.telvero.internal.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows through its selected state whether mobile data is on, and follows connectivity changes.
 */
public class DataWidget extends TextView {
  public BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Reads the setting, not the connection, so the view shows on while no mobile network is
      // connected.
      setSelected(Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1);
    }
  };

  public DataWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    // A direct call with a null intent sets the starting state; onReceive only uses its context.
    receiver.onReceive(context, null);
  }
}
