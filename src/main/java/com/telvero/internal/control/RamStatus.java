/*
 * Reads memory once in the constructor and writes used over total gigabytes and the used percent
 * into two text views.
 */
package com.telvero.internal.control;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

/**
 * used/total RAM in GB and the percent used
 */
public class RamStatus {

  public RamStatus(Context context, TextView statusText, TextView ramText) {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
    long used = info.totalMem - info.availMem;
    // Bytes are divided by 1024 cubed, e.g. 3 GiB used of 4 GiB total shows 3.0/4.0GB and 75%.
    statusText.setText(String.format(Locale.US, "%.1f/%.1fGB", used / 1073741824f, info.totalMem / 1073741824f));
    // A total of zero leaves the percent empty rather than dividing by zero.
    ramText.setText(info.totalMem > 0 ? used * 100 / info.totalMem + "%" : "");
  }
}
