/*
 * Wires a button to the default Bluetooth adapter: clicks call enable or disable, and a receiver
 * for adapter state changes sets the button's selected state, so the button changes only once the
 * adapter reports a new state.
 */
package com.telvero.internal.control;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.telvero.internal.widget.KImageButton;

/**
 * Turns bluetooth on or off. The button follows the adapter's state until release().
 */
public class BluetoothToggle implements View.OnClickListener {
  private final Context context;
  private final KImageButton button;
  private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  private final BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      button.setSelected(adapter.isEnabled());
    }
  };

  public BluetoothToggle(Context context, KImageButton button) {
    this.context = context;
    this.button = button;
    button.setOnClickListener(this);
    button.setSelected(adapter.isEnabled());
    context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
  }

  @Override
  public void onClick(View v) {
    // The click does not touch the button; enabling and disabling finish later, and the state
    // broadcast updates it then.
    if (adapter.isEnabled())
      adapter.disable();
    else
      adapter.enable();
  }

  /**
   * Call once the button is no longer shown, since the constructor registered the receiver on the
   * given context.
   */
  public void release() {
    context.unregisterReceiver(receiver);
  }
}
