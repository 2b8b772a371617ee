/*
 * Forwards clicks on the passed image button to whichever listener was set last, read at click
 * time, so setListener can come before or after construction.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/**
 * the settings button; the listener starts the app
 */
public class SettingsShortcut {

  public interface Listener {
    void onClickSettings();
  }

  private Listener listener;

  public SettingsShortcut(Context context, ImageButton button) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A click with no listener set is dropped.
        if (listener != null)
          listener.onClickSettings();
      }
    });
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
