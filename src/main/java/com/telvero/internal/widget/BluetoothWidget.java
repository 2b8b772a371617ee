/*
 * A text view whose selected state follows the default Bluetooth adapter through a receiver
 * registered in the constructor.
 */
package com.telvero.internal.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows through its selected state whether bluetooth is on, and follows the adapter's state.
 */
public class BluetoothWidget extends TextView {
  public BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      setSelected(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
  };

  public BluetoothWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    // Calling the receiver directly with a null intent sets the first state; this works because
    // onReceive never reads its intent.
    receiver.onReceive(context, null);
  }
}
