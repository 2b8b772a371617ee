/*
 * Cycles the ringer mode on each click; the current mode is read from the AudioManager every time,
 * so changes made elsewhere are picked up.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.ssa.lib.util.ToastUtils;
import com.telvero.activity.LockScreenService;
import com.telvero.internal.widget.KImageButton;

/**
 * Moves the ringer mode from normal to vibrate to silent and back to normal, and shows the new
 * mode's name in the service's toast text. The button is on in normal mode.
 */
public class SoundToggle implements View.OnClickListener {
  // indexed by ringer mode: RINGER_MODE_SILENT is 0, VIBRATE 1, NORMAL 2
  static final String[] MODE_NAMES = {"Silent", "Vibrate", "Normal"};
  private final Context context;
  private final KImageButton button;
  private final LockScreenService service;
  private final AudioManager audioManager;

  public SoundToggle(Context context, KImageButton button, LockScreenService service) {
    this.context = context;
    this.button = button;
    this.service = service;
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    button.setOnClickListener(this);
    button.setSelected(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
  }

  @Override
  public void onClick(View v) {
    // Adding 2 modulo 3 steps down by one and wraps: normal 2 gives 1 vibrate, vibrate 1 gives 0
    // silent, and silent gives (0 + 2) % 3 = 2 normal.
    int mode = (audioManager.getRingerMode() + 2) % 3;
    audioManager.setRingerMode(mode);
    // Only normal selects the button; vibrate and silent both show off.
    button.setSelected(mode == AudioManager.RINGER_MODE_NORMAL);
    // The mode value picks its name from MODE_NAMES, so the array order must match the ringer mode
    // constants.
    ToastUtils.show(context, MODE_NAMES[mode], false, service.toastText);
  }
}
