/*
 * Binds a checkbox to the system brightness mode setting: the box is set from the setting at
 * construction, and each change of the box writes the setting back.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The checkbox sets the screen brightness mode to automatic or manual.
 */
public class AutoBrightnessToggle implements CompoundButton.OnCheckedChangeListener {
  private final Context context;
  private final CheckBox checkBox;

  public AutoBrightnessToggle(Context context, CheckBox checkBox) {
    this.context = context;
    this.checkBox = checkBox;
    // refresh() runs before the listener is attached, so setting the box from the stored mode does
    // not write the mode back.
    refresh();
    checkBox.setOnCheckedChangeListener(this);
  }

  public void refresh() {
    // A missing setting reads as manual, so the box starts unchecked.
    checkBox.setChecked(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
        isChecked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
  }
}
