/*
 * Adds nothing to BitmapDrawable; it only passes the resources and bitmap up, giving the lock
 * background a type of its own.
 */
package com.telvero.internal.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * a lock background made from a decoded or blurred bitmap
 */
public class BlurDrawable extends BitmapDrawable {

  public BlurDrawable(Resources resources, Bitmap bitmap) {
    super(resources, bitmap);
  }
}
