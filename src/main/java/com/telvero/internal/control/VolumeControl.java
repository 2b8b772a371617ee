/*
 * Binds a seek bar to one audio stream: its range and start come from the stream's maximum and
 * current volume, user drags set the volume, and a receiver moves the bar when a volume change is
 * broadcast.
 */
package com.telvero.internal.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The bar shows and sets the media volume, and follows volume changes made elsewhere.
 */
public class VolumeControl implements SeekBar.OnSeekBarChangeListener {
  private final AudioManager audioManager;
  private final SeekBar seekBar;
  private final int stream;
  /**
   * The constructor registers it on the given context, and it stays registered until this field is
   * unregistered.
   */
  public BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts for any stream reach here; each one just re-reads this stream's volume.
      seekBar.setProgress(audioManager.getStreamVolume(stream));
    }
  };

  public VolumeControl(Context context, SeekBar seekBar) {
    this(context, seekBar, AudioManager.STREAM_MUSIC);
  }

  protected VolumeControl(Context context, SeekBar seekBar, int stream) {
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    this.seekBar = seekBar;
    this.stream = stream;
    // The bar's steps are the stream's own volume steps, e.g. 0 to 15 on a stream with 15 steps.
    seekBar.setMax(audioManager.getStreamMaxVolume(stream));
    seekBar.setProgress(audioManager.getStreamVolume(stream));
    seekBar.setOnSeekBarChangeListener(this);
    context.registerReceiver(receiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Flag 0 sets the volume without the system volume panel or a sound; the receiver's
    // setProgress calls come back here with fromUser false and are ignored.
    if (fromUser)
      audioManager.setStreamVolume(stream, progress, 0);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
