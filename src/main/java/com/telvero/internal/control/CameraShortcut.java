/*
 * Forwards taps on the camera button to a replaceable listener; the context is not kept.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/**
 * the camera button; the listener starts the app
 */
public class CameraShortcut {

  public interface Listener {
    void onClickCamera();
  }

  private Listener listener;

  public CameraShortcut(Context context, ImageButton button) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A tap with no listener set is dropped.
        if (listener != null)
          listener.onClickCamera();
      }
    });
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
