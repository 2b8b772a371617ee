/*
 * Adds no behaviour to ImageView; only the inflation constructor taking context and attributes is
 * provided.
 */
package com.telvero.internal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * the image view behind the lock, for the wallpaper and its blurred copy
 */
public class RecyclingImageView extends ImageView {

  public RecyclingImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
