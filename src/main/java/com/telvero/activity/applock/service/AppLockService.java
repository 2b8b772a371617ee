/*
 * Writes one true flag into the app's private preferences file named by AppSettings.PREFS_NAME;
 * nothing here reads or clears it.
 */
package com.telvero.activity.applock.service;

import android.content.Context;

import com.telvero.util.AppSettings;

/**
 * Switches the app lock on. The switch is kept in the app's preferences, under "apps_locked".
 */
public class AppLockService {
  private final Context context;

  public AppLockService(Context context) {
    this.context = context;
  }

  public void lock() {
    // apply() writes asynchronously, so lock() returns before the value reaches disk.
    context.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("apps_locked", true).apply();
  }
}
