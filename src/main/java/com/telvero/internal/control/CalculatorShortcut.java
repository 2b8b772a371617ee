/*
 * Forwards taps on the calculator button to a replaceable listener; the context is not kept.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/**
 * the calculator button; the listener starts the app
 */
public class CalculatorShortcut {

  public interface Listener {
    void onClickCalculator();
  }

  private Listener listener;

  public CalculatorShortcut(Context context, ImageButton button) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Taps before setListener, or after it is given null, do nothing.
        if (listener != null)
          listener.onClickCalculator();
      }
    });
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
