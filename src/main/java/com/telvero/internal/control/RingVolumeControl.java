/*
 * Reuses VolumeControl's bar handling through its protected constructor, with the ring stream in
 * place of the media stream.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * the VolumeControl of the ring volume
 */
public class RingVolumeControl extends VolumeControl {

  public RingVolumeControl(Context context, SeekBar seekBar) {
    super(context, seekBar, AudioManager.STREAM_RING);
  }
}
