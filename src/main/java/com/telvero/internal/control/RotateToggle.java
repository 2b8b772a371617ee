/*
 * Keeps the button's selected state equal to the accelerometer rotation setting, reading it once
 * and writing it on each click.
 */
package com.telvero.internal.control;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.telvero.internal.widget.KImageButton;

/**
 * turns auto-rotation on or off
 */
public class RotateToggle implements View.OnClickListener {
  private final ContentResolver resolver;
  private final KImageButton button;

  public RotateToggle(Context context, KImageButton button) {
    this.resolver = context.getContentResolver();
    this.button = button;
    button.setOnClickListener(this);
    button.setSelected(Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
  }

  @Override
  public void onClick(View v) {
    // The new value comes from the button, not the setting, so a change made elsewhere after
    // construction is not seen, and the next click may write the value already stored.
    boolean on = !button.isSelected();
    Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
    button.setSelected(on);
  }
}
