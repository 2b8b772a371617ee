/*
 * Tests each quick toggle on the lock window. Clicking wifi, bluetooth, sound, rotate, data,
 * flash, auto-brightness or the brightness bar changes the matching system service or setting, and
 * the button's selected state or toast text follows. Without a pattern lock, the data button
 * unlocks and opens system settings.
 */
package com.telvero.activity;

import static com.telvero.activity.LockScreenServiceTest.controller;
import static com.telvero.activity.LockScreenServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TogglesTest {
  Application app = RuntimeEnvironment.getApplication();

  @Test
  public void wifi() {
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    // Wifi is on before start, so the click must turn it off.
    wifi.setWifiEnabled(true);
    View button = start().findViewById(R.id.img_wifi);
    button.performClick();
    assertEquals(false, wifi.isWifiEnabled());
    // The button's selected state tracks wifi, now off.
    assertEquals(false, button.isSelected());
  }

  @Test
  public void bluetoothFollowsTheAdapter() {
    View button = start().findViewById(R.id.img_bluethooth);
    // The click enables the adapter; the button's selected state is checked only after the state
    // broadcast is delivered.
    button.performClick();
    assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
    ShadowLooper.idleMainLooper();
    assertTrue(button.isSelected());
  }

  @Test
  public void soundMovesToVibrateAndSaysSo() {
    View window = start();
    // One click from the starting ringer mode gives vibrate.
    window.findViewById(R.id.img_sound).performClick();
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    assertEquals("Vibrate", ((TextView) window.findViewById(R.id.toastTextViewSlideLock)).getText().toString());
  }

  @Test
  public void rotate() {
    start().findViewById(R.id.img_rotate).performClick();
    // 1 means auto-rotate is on; 0 is the default when the setting is absent.
    assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
  }

  @Test
  public void dataWithoutPatternLockUnlocksToSettings() {
    // No pattern lock is set, so the data button unlocks at once and opens system settings.
    start().findViewById(R.id.img_data).performClick();
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
  }

  @Test
  public void flash() throws Exception {
    CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
    // Camera "0" reports a flash unit, so the torch can be switched on.
    shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
    shadowOf(cameras).addCamera("0", characteristics);
    start().findViewById(R.id.img_flash).performClick();
    // The torch is now on for camera 0.
    assertTrue(shadowOf(cameras).getTorchMode("0"));
  }

  @Test
  public void autoBrightness() {
    // The checkbox click switches the system brightness mode.
    start().findViewById(R.id.autoBrightCheckbox).performClick();
    assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
        Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
  }

  @Test
  public void brightnessBarSetsTheWindowBrightness() {
    View window = start();
    SeekBar bar = window.findViewById(R.id.seekbar_birghtness);
    // Progress 51 is passed as if dragged by the user.
    shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 51, true);
    ShadowLooper.idleMainLooper();
    // The progress is stored as the system brightness on its 0..255 scale.
    assertEquals(51, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    // The window's own brightness is the same value as a fraction: 51 / 255 = 0.2.
    assertEquals(0.2f, ((WindowManager.LayoutParams) window.getLayoutParams()).screenBrightness, 0.001f);
  }
}
