/*
 * Frees memory by asking ActivityManager to kill the background processes of every package it
 * lists as running, except the app's own. It also reports the free bytes on the internal data
 * partition through StatFs.
 */
package com.telvero.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class MemoryCleaner {

  /**
   * kill the background processes of the other running apps
   */
  public static void clean(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // A process can host several packages, so each package in pkgList is handled separately.
    for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses())
      for (String packageName : process.pkgList)
        if (!packageName.equals(context.getPackageName()))
          activityManager.killBackgroundProcesses(packageName);
  }

  /**
   * free bytes of internal storage, or -1 when they can't be read
   */
  public static long getAvailableMemory() {
    try {
      // Any exception, such as a path that can't be read, becomes -1, so callers must treat a
      // negative result as unknown.
      return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    } catch (Exception e) {
      return -1;
    }
  }
}
