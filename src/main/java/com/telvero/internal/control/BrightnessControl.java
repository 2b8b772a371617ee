/*
 * Gives a seek bar the brightness setting's 0 to 255 range, starts it at the stored value and
 * writes the setting while the user drags.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;

/**
 * The bar (0 to 255) shows and sets the screen brightness, then sends message 0 to the handler.
 */
public class BrightnessControl implements SeekBar.OnSeekBarChangeListener {
  private final Context context;
  private final Handler handler;

  public BrightnessControl(Context context, SeekBar seekBar, Handler handler) {
    this.context = context;
    this.handler = handler;
    seekBar.setMax(255);
    seekBar.setProgress(getBrightness(context));
    seekBar.setOnSeekBarChangeListener(this);
  }

  public static int getBrightness(Context context) {
    // A missing setting reads as 128, the middle of the bar.
    return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress set by code is ignored, so only user drags write the setting and send the message.
    if (fromUser) {
      Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
      // One message goes out for each progress change reported during a drag.
      handler.sendEmptyMessage(0);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
