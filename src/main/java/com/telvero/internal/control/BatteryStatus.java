/*
 * Reads the battery state once, in the constructor, and fills the two text views; later changes
 * are not followed.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

/**
 * the battery level and charging state, from the sticky battery intent
 */
public class BatteryStatus {

  public BatteryStatus(Context context, TextView statusText, TextView batteryText) {
    // Registering a null receiver only returns the last sticky battery broadcast; when there is
    // none, both views are left as they were.
    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (battery == null)
      return;
    int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    // Integer division scales the level to percent, e.g. level 37 of scale 50 gives 74%.
    batteryText.setText(level * 100 / scale + "%");
    int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    // Any other status, including discharging and unknown, shows as not charging.
    statusText.setText(status == BatteryManager.BATTERY_STATUS_CHARGING ? "Charging"
        : status == BatteryManager.BATTERY_STATUS_FULL ? "Full" : "Not charging");
  }
}
