/*
 * Builds one pattern from touch events as an ordered list of distinct cells and draws it in
 * onDraw. A down event clears any earlier pattern and then runs the move handling, so the touched
 * dot can be the first cell. Each added cell and the finished pattern reach the listener as new
 * lists, so the listener can keep them while the view goes on changing its own.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvero.internal.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A finger that reaches a dot starts a pattern, each new dot it crosses is
 * added, and lifting it reports the pattern.
 */
public class LockPatternView extends View {

  public interface OnPatternListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List<Point> pattern);

    void onPatternDetected(List<Point> pattern);
  }

  /**
   * Holds each cell at most once, in the order reached; it lasts until the next down event or
   * clearPattern().
   */
  private final List<Point> pattern = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private OnPatternListener listener;
  private boolean practiceMode;

  public LockPatternView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.WHITE);
    // The width only shows in the connecting lines; the dots are filled circles, the paint's
    // default style.
    paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
  }

  public void setOnPatternListener(OnPatternListener listener) {
    this.listener = listener;
  }

  /**
   * when on, the path between the chosen dots is drawn too
   */
  public void setPracticeMode(boolean practiceMode) {
    this.practiceMode = practiceMode;
    invalidate();
  }

  public boolean hasPattern() {
    return !pattern.isEmpty();
  }

  public void clearPattern() {
    pattern.clear();
    if (listener != null)
      listener.onPatternCleared();
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // the pager must not take a drawn pattern for a page swipe
        getParent().requestDisallowInterceptTouchEvent(true);
        if (hasPattern())
          clearPattern();
      // No break above: a down event runs this code too, so touching a dot adds it at once.
      case MotionEvent.ACTION_MOVE:
        Point cell = cellAt(event.getX(), event.getY());
        // Cells are compared by index, row * 3 + column, because Point does not override equals; a
        // dot crossed again is skipped.
        if (cell != null && !isChosen(cell.row * 3 + cell.column)) {
          if (pattern.isEmpty() && listener != null)
            listener.onPatternStart();
          pattern.add(cell);
          if (listener != null)
            listener.onPatternCellAdded(new ArrayList<>(pattern));
          invalidate();
        }
        return true;
      case MotionEvent.ACTION_UP:
        // An up with no dot reached reports nothing, so the listener never gets an empty pattern;
        // the pattern stays drawn until the next down.
        if (hasPattern() && listener != null)
          listener.onPatternDetected(new ArrayList<>(pattern));
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  /**
   * A linear scan over at most nine cells.
   */
  private boolean isChosen(int index) {
    for (Point cell : pattern)
      if (cell.row * 3 + cell.column == index)
        return true;
    return false;
  }

  /**
   * the cell whose dot lies within a third of a cell of (x, y), or null
   */
  private Point cellAt(float x, float y) {
    float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
    int column = (int) (x / cellWidth), row = (int) (y / cellHeight);
    // Casting truncates toward zero, so a slightly negative x still gives column 0; the x < 0 and
    // y < 0 checks catch that, and column > 2 or row > 2 catch touches past the far edges.
    if (x < 0 || y < 0 || column > 2 || row > 2)
      return null;
    // A touch counts only within a third of the smaller cell side from the dot's centre, e.g. in a
    // 300 by 300 view, (160, 40) lies hypot(10, 10) ≈ 14 from the dot of row 0, column 1, under
    // 33.3, so that cell is picked.
    if (Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight) > Math.min(cellWidth, cellHeight) / 3)
      return null;
    return new Point(row, column);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
    // Dots have a tenth of the smaller cell side as radius, doubled for chosen cells.
    float radius = Math.min(cellWidth, cellHeight) / 10;
    for (int i = 0; i < 9; i++)
      canvas.drawCircle((i % 3 + 0.5f) * cellWidth, (i / 3 + 0.5f) * cellHeight, isChosen(i) ? radius * 2 : radius, paint);
    // Lines join consecutive cells in the order chosen; without practice mode only the enlarged
    // dots show the pattern.
    if (practiceMode)
      for (int i = 1; i < pattern.size(); i++) {
        Point from = pattern.get(i - 1), to = pattern.get(i);
        canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
            (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
      }
  }
}
