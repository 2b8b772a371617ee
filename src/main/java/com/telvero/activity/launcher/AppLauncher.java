/*
 * Polls usage events once a second, starting from construction, and tracks the last app moved to
 * the foreground; both handlers post to the thread that built this object, and polling repeats
 * until another app is in front.
 */
package com.telvero.activity.launcher;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;

/**
 * Watches the app launched from the lock. Once a second it reads which app came to the front since
 * the launch; when another app than the launched one is in front, it sends message 1 to the
 * handler and stops. A null package means the first app that came to the front.
 */
public class AppLauncher implements Runnable {
  private final UsageStatsManager usageStatsManager;
  private final Handler handler;
  private final Handler timer = new Handler();
  /**
   * Fixed at construction, so every poll rescans all events since the launch, not only the new
   * ones.
   */
  private final long since = System.currentTimeMillis();
  private String packageName;

  public AppLauncher(Context context, String packageName, Handler handler) {
    this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    this.packageName = packageName;
    this.handler = handler;
    timer.postDelayed(this, 1000);
  }

  @Override
  public void run() {
    String first = null, front = null;
    UsageEvents events = usageStatsManager.queryEvents(since, System.currentTimeMillis());
    UsageEvents.Event event = new UsageEvents.Event();
    while (events.hasNextEvent()) {
      events.getNextEvent(event);
      if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
        front = event.getPackageName();
        if (first == null)
          first = front;
      }
    }
    // With no package given, the first foreground app seen is adopted once and kept for later
    // polls; if none has come yet it stays null.
    if (packageName == null)
      packageName = first;
    // Only the latest foreground event counts, e.g. the launched app A, then B, then A again
    // leaves front as A, so polling goes on.
    if (front != null && !front.equals(packageName))
      handler.sendEmptyMessage(1);
    else
      timer.postDelayed(this, 1000);
  }
}
