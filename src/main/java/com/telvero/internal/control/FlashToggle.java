/*
 * On each click, toggles the torch of the first camera in the system list that reports a flash.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraCharacteristics;
import android.view.View;
import android.widget.ImageButton;

import com.ssa.lib.Logger;

/**
 * turns the torch of the first camera with a flash on or off
 */
public class FlashToggle implements View.OnClickListener {
  private final CameraManager cameraManager;
  private final ImageButton button;
  /**
   * Kept here, not read from the camera, so it starts false and only knows of changes made through
   * this class.
   */
  private boolean on;

  public FlashToggle(Context context, ImageButton button) {
    this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    this.button = button;
    button.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    try {
      // With no camera reporting a flash, the loop ends and the click does nothing.
      for (String id : cameraManager.getCameraIdList()) {
        if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
          // The field flips only after setTorchMode returns, so a failure leaves the field and the
          // button unchanged.
          cameraManager.setTorchMode(id, !on);
          on = !on;
          button.setSelected(on);
          return;
        }
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }
}
