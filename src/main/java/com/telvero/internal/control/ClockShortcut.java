/*
 * Forwards taps on the clock button to a replaceable listener; the context is not kept.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/**
 * the clock button; the listener starts the app
 */
public class ClockShortcut {

  public interface Listener {
    void onClickClock();
  }

  private Listener listener;

  public ClockShortcut(Context context, ImageButton button) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A tap with no listener set is dropped.
        if (listener != null)
          listener.onClickClock();
      }
    });
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
