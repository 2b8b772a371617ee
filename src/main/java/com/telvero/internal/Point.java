/*
 * Immutable row and column of a pattern cell; LockPatternView and PatternUtils index it as row * 3
 * + column.
 */
package com.telvero.internal;

/**
 * one cell of the 3x3 pattern grid
 */
public class Point {
  public final int row;
  public final int column;

  public Point(int row, int column) {
    this.row = row;
    this.column = column;
  }
}
