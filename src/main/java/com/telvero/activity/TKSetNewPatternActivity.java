/*
 * Shows the pattern grid with a prompt to draw a new pattern, and saves the first completed
 * drawing through AppSettings as a string of cell digits before closing the screen.
 */
package com.telvero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternUtils;
import com.telvero.util.AppSettings;

import java.util.List;

/**
 * Opened after the security answer: the pattern drawn here becomes the stored key.
 */
public class TKSetNewPatternActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_pattern);
    ((TextView) findViewById(R.id.custom_text)).setText(R.string.draw_new_pattern);
    LockPatternView patternView = (LockPatternView) findViewById(R.id.pattern);
    // Practice mode draws the lines between chosen dots, so the user can see the new pattern while
    // drawing it.
    patternView.setPracticeMode(true);
    patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

      @Override
      public void onPatternStart() {
      }

      @Override
      public void onPatternCleared() {
      }

      @Override
      public void onPatternCellAdded(List<Point> pattern) {
      }

      @Override
      public void onPatternDetected(List<Point> pattern) {
        // The first lift is final: there is no second drawing to confirm it, e.g. a diagonal from
        // top left to bottom right, cells (0,0), (1,1) and (2,2), is stored as "048".
        AppSettings.getInstance(TKSetNewPatternActivity.this).setPatternKey(PatternUtils.patternToString(pattern));
        finish();
      }
    });
  }
}
