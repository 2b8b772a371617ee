/*
 * Tests the lock service under Robolectric and supplies helpers that the other test classes import
 * statically. start builds, creates and starts the service, drains the main looper and returns the
 * first window added. controller keeps that service for later checks. windows lists the views the
 * shadow window manager holds. settings edits the file AppSettings reads, so values must be
 * committed before start is called.
 */
package com.telvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import com.telvero.util.AppSettings;
import com.telvero.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
  /**
   * Static and shared across test classes, and replaced by every call to start; call start before
   * using it.
   */
  static ServiceController<LockScreenService> controller;

  /**
   * starts the service as Android does and returns its lock window
   */
  static View start() {
    // Flags 0 and start id 1 for a single start request.
    controller = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
    // Runs the tasks queued on the main looper, so anything posted during create or start has run
    // before the window list is read.
    ShadowLooper.idleMainLooper();
    // Expects at least one window; get throws if none was added.
    return windows().get(0);
  }

  static List<View> windows() {
    // The shadow holds every view added through addView and not yet removed.
    return ((ShadowWindowManagerImpl) Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
  }

  static SharedPreferences.Editor settings() {
    // Mode 0 is MODE_PRIVATE, and callers use commit, which writes synchronously, so the values
    // are in place before the service reads them.
    return RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, 0).edit();
  }

  @Test
  public void startAddsTheLockWindowWithTheWidgetPage() {
    View window = start();
    assertEquals(1, windows().size());
    assertNotNull(window.findViewById(R.id.sliding_layout));
  }

  @Test
  public void settingsShowInTheWindow() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.png");
    // The bitmap is 40 pixels wide, and that width is checked on the background view below.
    Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
    settings().putString("custom_text", "Hello").putBoolean("hour_format_24", true).putBoolean("pattern_lock", true)
        .putString("pattern_key", "012")
        .putString("wallpaper_path", file.getPath()).commit();
    View window = start();
    // Advances the main looper a second, so tasks posted with delays up to then run before the
    // views are read.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals("Hello", ((TextView) window.findViewById(R.id.custom_text)).getText().toString());
    // With hour_format_24 on, hours and minutes are both two digits, for example 09:05.
    assertTrue(((TextView) window.findViewById(R.id.hourMinute)).getText().toString().matches("\\d\\d:\\d\\d"));
    ImageView background = window.findViewById(R.id.layout_parent);
    assertEquals(40, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
  }

  @Test
  public void ringingHidesTheWindowAndIdleShowsIt() {
    View window = start();
    TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
    // The shadow delivers the new call state to the listeners registered with the telephony
    // manager.
    shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
    assertEquals(View.GONE, window.getVisibility());
    shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
    assertEquals(View.VISIBLE, window.getVisibility());
  }

  @Test
  public void unlockRemovesTheWindow() {
    View window = start();
    ViewPager pager = window.findViewById(R.id.viewSwitcher);
    // pattern_lock defaults to false, so a drag on the pager alone is enough to stop the service.
    pager.beginFakeDrag();
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    // Destroying the service must also remove its window, leaving the window manager empty.
    controller.destroy();
    assertEquals(0, windows().size());
  }

  @Test
  public void blurChangesPixels() {
    Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.WHITE);
    // Columns 0..9 are black and 10..19 white, so each row steps from black to white.
    for (int y = 0; y < 20; y++)
      for (int x = 0; x < 10; x++)
        bitmap.setPixel(x, y, Color.BLACK);
    Bitmap blurred = ImageUtils.blur(RuntimeEnvironment.getApplication(), bitmap, 3f);
    // With radius 3, column 0 averages columns 0..3, all black. The vertical pass only mixes
    // identical columns, so the pixel stays black.
    assertEquals(Color.BLACK, blurred.getPixel(0, 10));
    // Column 9 averages columns 6..12: 4 black and 3 white give 3*255/7 = 109 per colour channel,
    // a grey.
    assertNotEquals(Color.BLACK, blurred.getPixel(9, 10));
    // Column 10 averages columns 7..13: 3 black and 4 white give 145, still not white.
    assertNotEquals(Color.WHITE, blurred.getPixel(10, 10));
  }
}
