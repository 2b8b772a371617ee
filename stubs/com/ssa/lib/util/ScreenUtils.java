// Stand-in for the outside com.ssa.lib utility library, which no registry serves.
package com.ssa.lib.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtils {

  /**
   * the display's size in pixels
   */
  public static Point getScreenSize(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }
}
