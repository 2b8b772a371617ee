/*
 * Tests the status views in the lock window. Volume bars set and follow stream volumes, and
 * battery, RAM and storage text is computed from faked system values. Signal text gets bars for
 * each phone type, and the data and bluetooth widgets follow their broadcasts.
 */
package com.telvero.activity;

import static com.telvero.activity.LockScreenServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import com.telvero.internal.widget.SignalWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
  Application app = RuntimeEnvironment.getApplication();

  static String text(View window, int id) {
    // Throws ClassCastException if the id is not a TextView.
    return ((TextView) window.findViewById(id)).getText().toString();
  }

  @Test
  public void volumeBarsSetAndFollowTheVolume() {
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    View window = start();
    SeekBar ring = window.findViewById(R.id.ring_seekbar);
    // The listener is called directly with fromUser true, as a drag would call it.
    shadowOf(ring).getOnSeekBarChangeListener().onProgressChanged(ring, 2, true);
    assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    // The volume change is announced only by this broadcast, and idling the looper delivers it.
    app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
    ShadowLooper.idleMainLooper();
    assertEquals(3, ((SeekBar) window.findViewById(R.id.volumn_seekbar)).getProgress());
  }

  @Test
  public void batteryRamAndStorage() {
    // Level 20 of scale 50 is 40%. Being sticky, the broadcast reaches a receiver registered
    // later, when the service starts.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20)
        .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    memory.totalMem = 4L << 30;
    // 4 GiB total with 1 GiB available.
    memory.availMem = 1L << 30;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    // 15,625,000 blocks of 4,096 bytes, 786,432 of them (3 GiB) free
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 15625000, 786432, 786432);
    View window = start();
    assertEquals("40%", text(window, R.id.battery_text));
    assertEquals("Charging", text(window, R.id.battery_status_text));
    // Used memory is total minus available, 3 of 4 GiB, shown as "3.0/4.0GB"; 3/4 gives 75%.
    assertEquals("3.0/4.0GB", text(window, R.id.ram_status_text));
    assertEquals("75%", text(window, R.id.ram_text));
    // 15,625,000 blocks of 4,096 bytes is 64,000,000,000 bytes, about 59.6 GiB. Minus 3 GiB free
    // that leaves about 56.6 GiB used, shown as 57/60.
    assertEquals("57/60G", text(window, R.id.storageStatusText));
  }

  @Test
  public void signalBars() {
    SignalWidget signal = start().findViewById(R.id.signal_widget);
    signal.setOperatorName("Op");
    // GSM strength 10 shows three bars.
    signal.setSignalStrength(10, TelephonyManager.PHONE_TYPE_GSM);
    assertEquals("Op \u2582\u2584\u2586", signal.getText().toString());
    signal.setSignalStrength(99, TelephonyManager.PHONE_TYPE_GSM);
    // GSM strength 99 shows no bars, only the name and a space.
    assertEquals("Op ", signal.getText().toString());
    signal.setSignalStrength(-90, TelephonyManager.PHONE_TYPE_CDMA);
    // CDMA -90 shows two bars.
    assertEquals("Op \u2582\u2584", signal.getText().toString());
  }

  @Test
  public void dataAndBluetoothWidgetsFollowBroadcasts() {
    View window = start();
    // The data widget reads the mobile_data global setting when the connectivity broadcast
    // arrives.
    Settings.Global.putInt(app.getContentResolver(), "mobile_data", 1);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
    // Delivers both queued broadcasts before the widgets are checked.
    ShadowLooper.idleMainLooper();
    assertTrue(window.findViewById(R.id.dataWidget).isSelected());
    assertTrue(window.findViewById(R.id.bluetoothWidget).isSelected());
  }
}
