// Stand-in for the outside com.ssa.lib utility library, which no registry serves: writes to
// android.util.Log.
package com.ssa.lib;

import android.util.Log;

public class Logger {
  static final String TAG = "Logger";

  public static void log(String message) {
    Log.d(TAG, message);
  }

  public static void log(String tag, String message) {
    Log.d(tag, message);
  }

  public static void logError(Throwable e) {
    Log.e(TAG, String.valueOf(e.getMessage()), e);
  }
}
