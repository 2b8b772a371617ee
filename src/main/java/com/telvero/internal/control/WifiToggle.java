/*
 * Shows and flips the Wi-Fi enabled state through WifiManager.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.telvero.internal.widget.KImageButton;

/**
 * turns wifi on or off
 */
public class WifiToggle implements View.OnClickListener {
  private final WifiManager wifiManager;
  private final KImageButton button;

  public WifiToggle(Context context, KImageButton button) {
    this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    this.button = button;
    button.setOnClickListener(this);
    button.setSelected(wifiManager.isWifiEnabled());
  }

  @Override
  public void onClick(View v) {
    // The new state is the opposite of what the manager reports now, and the button takes it at
    // once, without waiting for Wi-Fi to finish switching.
    boolean enabled = !wifiManager.isWifiEnabled();
    wifiManager.setWifiEnabled(enabled);
    button.setSelected(enabled);
  }
}
