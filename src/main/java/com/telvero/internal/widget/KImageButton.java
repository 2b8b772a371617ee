/*
 * Adds nothing to ImageButton beyond the inflation constructor; toggles drive it only through
 * setSelected and isSelected.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A toggle's button. Its selected state is the toggle's on state, which its art shows in the "on"
 * colour.
 */
public class KImageButton extends ImageButton {

  public KImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
