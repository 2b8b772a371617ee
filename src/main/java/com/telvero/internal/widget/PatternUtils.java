/*
 * Encodes a pattern as one digit per cell in drawing order, so n cells give n digits.
 */
package com.telvero.internal.widget;

import com.telvero.internal.Point;

import java.util.List;

public class PatternUtils {

  /**
   * Each cell becomes its index, row * 3 + column, in the order drawn: the top row from left to
   * right is "012".
   */
  public static String patternToString(List<Point> pattern) {
    // A null list gives null and an empty list gives an empty string.
    if (pattern == null)
      return null;
    StringBuilder builder = new StringBuilder();
    for (Point cell : pattern)
      builder.append(cell.row * 3 + cell.column);
    return builder.toString();
  }
}
