/*
 * Shows the global mobile data setting as the button's selected state and hands clicks to a
 * listener; the setting is read at construction and again only when refresh() is called.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.telvero.internal.widget.KImageButton;

/**
 * Shows whether mobile data is on. What a click does is up to the listener.
 */
public class DataToggle implements View.OnClickListener {

  public interface Listener {
    void onClickData();
  }

  private final Context context;
  private final KImageButton button;
  private Listener listener;

  public DataToggle(Context context, KImageButton button) {
    this.context = context;
    this.button = button;
    button.setOnClickListener(this);
    refresh();
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * 1 when mobile data is on, else 0
   */
  public int getState() {
    // A missing setting reads as 0, so the button shows off.
    return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0);
  }

  public void refresh() {
    button.setSelected(getState() == 1);
  }

  @Override
  public void onClick(View v) {
    // The click leaves the button as it is; a new state shows only after refresh().
    if (listener != null)
      listener.onClickData();
  }
}
