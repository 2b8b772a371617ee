package com.telvero.activity;

import static com.telvero.activity.LockScreenServiceTest.settings;
import static com.telvero.activity.LockScreenServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import com.telvero.activity.launcher.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Tests the calculator shortcut and AppLauncher, which watches the foreground app through usage
 * events. With a calculator registered, a click starts it, hides the window and resets the pager
 * to page 0. The window stays hidden while the calculator is in front and returns when another app
 * comes forward. Without a calculator, the window's own toast view shows a message. AppLauncher
 * with no package watches whichever app comes to the front first, and messages its handler when
 * that app loses the front.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
  Application app = RuntimeEnvironment.getApplication();
  /**
   * Its shadow holds the usage events that toFront adds.
   */
  UsageStatsManager usageStats = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);

  /**
   * brings the app to the front; usage events carry wall-clock time, and the next query must come
   * at least a millisecond later to see it
   */
  void toFront(String packageName) throws InterruptedException {
    shadowOf(usageStats).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    Thread.sleep(2);
    // Advances the main looper a second, so checks scheduled on it see the new event.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
  }

  @Test
  public void calculatorHidesTheLockUntilTheUserLeavesIt() throws Exception {
    // A pattern lock keeps the calculator launch from unlocking, so the window stays, only hidden.
    settings().putBoolean("pattern_lock", true).putString("pattern_key", "012").commit();
    ComponentName calculator = new ComponentName("com.calc", "com.calc.Main");
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_APP_CALCULATOR);
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(calculator);
    // An activity answering MAIN with CATEGORY_APP_CALCULATOR is what the shortcut resolves to.
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(calculator, filter);
    View window = start();
    window.findViewById(R.id.img_calcultor).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("com.calc", shadowOf(app).getNextStartedActivity().getPackage());
    assertEquals(View.GONE, window.getVisibility());
    // The pager is back on its first page for when the window returns.
    assertEquals(0, ((ViewPager) window.findViewById(R.id.viewSwitcher)).getCurrentItem());
    toFront("com.calc");
    // The calculator itself coming to the front keeps the window hidden.
    assertEquals(View.GONE, window.getVisibility());
    toFront("com.launcher");
    // Any other app in front brings the window back.
    assertEquals(View.VISIBLE, window.getVisibility());
  }

  @Test
  public void noCalculatorShowsToast() {
    View window = start();
    window.findViewById(R.id.img_calcultor).performClick();
    ShadowLooper.idleMainLooper();
    // With no calculator installed, the message appears in the window's own toast view.
    assertEquals(app.getString(R.string.no_calculator), ((TextView) window.findViewById(R.id.toast)).getText().toString());
    assertEquals(View.VISIBLE, window.findViewById(R.id.toast).getVisibility());
  }

  @Test
  public void launcherWithoutPackageWatchesTheFirstAppInFront() throws Exception {
    final List<Integer> messages = new ArrayList<>();
    // Null package; the handler runs on the main looper and records each message's what.
    new AppLauncher(app, null, new Handler(Looper.getMainLooper()) {

      @Override
      public void handleMessage(Message msg) {
        messages.add(msg.what);
      }
    });
    toFront("com.android.settings");
    // The first app in front becomes the watched one, so no message yet.
    assertEquals(0, messages.size());
    toFront("com.launcher");
    // A different app taking the front gives message 1.
    assertEquals(1, (int) messages.get(0));
  }
}
