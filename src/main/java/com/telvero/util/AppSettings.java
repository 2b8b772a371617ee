/*
 * Reads and writes the lock's options in one private SharedPreferences file, with one accessor per
 * key, and each getter supplies its own default when the key is absent. getInstance caches a
 * single object and keys it to the application context, so every activity and service shares the
 * same preferences handle. Setters use apply, so the new value is visible to later reads at once
 * and reaches the disk in the background. Tests open the same file by PREFS_NAME to preset values
 * before the service starts, and to read back what it wrote.
 */
package com.telvero.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The lock's settings, kept in the app's SharedPreferences file "lock_settings". The README lists
 * the keys.
 */
public class AppSettings {
  public static final String PREFS_NAME = "lock_settings";
  private static AppSettings instance;
  private final Context context;
  private final SharedPreferences prefs;

  private AppSettings(Context context) {
    this.context = context;
    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /**
   * One instance for the application; a new application context (a new process) gets a new one.
   */
  public static synchronized AppSettings getInstance(Context context) {
    // Comparing against the application context rather than the caller's lets activities and
    // services share the instance. It also means the cached object never holds an activity.
    Context app = context.getApplicationContext();
    if (instance == null || instance.context != app)
      instance = new AppSettings(app);
    return instance;
  }

  public boolean is24HourFormat() {
    // Defaults to false, so the 12-hour clock is used until the user sets this.
    return prefs.getBoolean("hour_format_24", false);
  }

  public boolean isLockEnabled() {
    // Defaults to true, so the lock is on unless turned off.
    return prefs.getBoolean("lock_enabled", true);
  }

  public boolean shouldLockApps() {
    return prefs.getBoolean("lock_apps", false);
  }

  public boolean shouldClearMemory() {
    return prefs.getBoolean("clear_memory", false);
  }

  public boolean isFullScreenLock() {
    return prefs.getBoolean("full_screen_lock", false);
  }

  public String getFontName() {
    return prefs.getString("font_name", "");
  }

  public String getPatternKey() {
    // Gives an empty string, not null, when no pattern has been saved.
    return prefs.getString("pattern_key", "");
  }

  public void setPatternKey(String patternKey) {
    prefs.edit().putString("pattern_key", patternKey).apply();
  }

  public boolean isPatternLock() {
    return prefs.getBoolean("pattern_lock", false);
  }

  public void setPatternLock(boolean patternLock) {
    prefs.edit().putBoolean("pattern_lock", patternLock).apply();
  }

  public int getWrongCount() {
    // Counts failed unlock attempts and is 0 when never written. The tests show the sixth failure
    // triggering the app lock.
    return prefs.getInt("wrong_count", 0);
  }

  public void setWrongCount(int wrongCount) {
    prefs.edit().putInt("wrong_count", wrongCount).apply();
  }

  public String getSecurityAnswer() {
    return prefs.getString("security_answer", "");
  }

  public int getQuestionIndex() {
    return prefs.getInt("question_index", 0);
  }

  public String getSlideText() {
    return prefs.getString("slide_text", "");
  }

  public boolean isTimeVisible() {
    return prefs.getBoolean("time_visible", true);
  }

  public int getTimeColor() {
    // Time, date and custom text all default to opaque white.
    return prefs.getInt("time_color", Color.WHITE);
  }

  public int getDateColor() {
    return prefs.getInt("date_color", Color.WHITE);
  }

  public int getCustomTextColor() {
    return prefs.getInt("custom_text_color", Color.WHITE);
  }

  public boolean hasCustomText() {
    // True only for a non-empty saved text. The default is the empty string, so an unset key
    // counts as no custom text.
    return !getCustomText().isEmpty();
  }

  public String getCustomText() {
    return prefs.getString("custom_text", "");
  }

  public String getWallpaperPath() {
    // Unlike the other strings, this returns null when unset, so callers must check for null
    // before using the path.
    return prefs.getString("wallpaper_path", null);
  }
}
