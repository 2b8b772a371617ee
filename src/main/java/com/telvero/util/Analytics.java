/*
 * Records a named event by writing it to the Android log at info level under the tag Analytics.
 */
package com.telvero.util;

import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: events go to the log.
 */
public class Analytics {

  public static void logEvent(String event) {
    Log.i("Analytics", event);
  }
}
