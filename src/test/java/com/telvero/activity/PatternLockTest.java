/*
 * Tests the pattern lock. Every test starts with pattern 012 and three earlier wrong attempts
 * stored, and draw turns a list of cells into one finger's touch events on the pattern view. The
 * tests check four things. The right pattern stops the service and resets the count, while a plain
 * swipe does not unlock. Wrong patterns raise the count, show the error text, kill other apps'
 * processes when clear_memory is on, and lock apps on the sixth failure. The security question
 * page opens the keyboard and takes only the exact answer. A pattern drawn in
 * TKSetNewPatternActivity is saved as its cells' digits.
 */
package com.telvero.activity;

import static com.telvero.activity.LockScreenServiceTest.controller;
import static com.telvero.activity.LockScreenServiceTest.settings;
import static com.telvero.activity.LockScreenServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import com.telvero.internal.widget.LockPatternView;
import com.telvero.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
  /**
   * The same file AppSettings uses, read directly to check what the code under test wrote.
   */
  SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, 0);

  @Before
  public void patternLock() {
    // Three prior failures let the wrong-pattern test see the count reach 4.
    settings().putBoolean("pattern_lock", true).putString("pattern_key", "012").putInt("wrong_count", 3).commit();
  }

  /**
   * draws the cells, each row * 3 + column, with one finger
   */
  static void draw(View view, int... cells) {
    // Each cell is a third of the view in each direction; cell n sits in column n % 3 and row n /
    // 3. Cell 5 is column 2, row 1, so it is touched at 2.5 widths across and 1.5 heights down.
    float width = view.getWidth() / 3f, height = view.getHeight() / 3f;
    // Runs cells.length + 1 times: DOWN on the first cell, MOVE on each following one, then UP.
    // Math.min repeats the last cell for the UP.
    for (int i = 0; i <= cells.length; i++) {
      int cell = cells[Math.min(i, cells.length - 1)];
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      // Down time, event time and meta state are 0, since the view only needs positions and
      // actions.
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (cell % 3 + 0.5f) * width, (cell / 3 + 0.5f) * height, 0));
    }
  }

  @Test
  public void rightPatternUnlocksAndSwipeDoesNot() {
    View window = start();
    ((ViewPager) window.findViewById(R.id.viewSwitcher)).beginFakeDrag();
    assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    // Cells 0, 1 and 2 are the top row, matching the stored 012.
    draw(window.findViewById(R.id.pattern), 0, 1, 2);
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    // The default of -1 tells a missing key apart from a count reset to 0.
    assertEquals(0, prefs.getInt("wrong_count", -1));
  }

  @Test
  public void wrongPatternCountsShowsTextAndCleansMemory() {
    settings().putBoolean("clear_memory", true).commit();
    ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    // Pid 2 in package com.other, which is not the app's own package, so the cleaner targets it.
    ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("other", 2, new String[] {"com.other"});
    shadowOf(activityManager).setProcesses(Collections.singletonList(process));
    View window = start();
    LockPatternView pattern = window.findViewById(R.id.pattern);
    // The left column, 0 3 6, which does not match.
    draw(pattern, 0, 3, 6);
    assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    assertEquals(4, prefs.getInt("wrong_count", -1));
    assertEquals(View.VISIBLE, window.findViewById(R.id.wrong_pass_text).getVisibility());
    // The shadow records the package last passed to killBackgroundProcesses.
    assertEquals("com.other", shadowOf(activityManager).getBackgroundPackage());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    // The wrong pattern is cleared from the view only after a delay, hence the one-second advance.
    assertFalse(pattern.hasPattern());
  }

  @Test
  public void sixthWrongAttemptLocksAppsAndShowsForgotLink() {
    // A count of 5 makes the next failure the sixth.
    settings().putInt("wrong_count", 5).putBoolean("lock_apps", true).putString("security_answer", "Rex").commit();
    View window = start();
    // A single touch on the centre cell, which is wrong.
    draw(window.findViewById(R.id.pattern), 4);
    // apps_locked has no AppSettings accessor, so the test reads it straight from the file.
    assertTrue(prefs.getBoolean("apps_locked", false));
    assertEquals(View.VISIBLE, window.findViewById(R.id.forgotPassText).getVisibility());
    // The wrong-pattern text gives way to the forgot link.
    assertEquals(View.GONE, window.findViewById(R.id.wrong_pass_text).getVisibility());
  }

  @Test
  public void questionPageAnswers() {
    settings().putString("security_answer", "Rex").putInt("question_index", 1).commit();
    View window = start();
    window.findViewById(R.id.forgotPassText).performClick();
    assertEquals(View.VISIBLE, window.findViewById(R.id.forgetPassLayout).getVisibility());
    // The window's flags must allow an input method, or the keyboard could not appear for the
    // answer field.
    assertTrue(WindowManager.LayoutParams.mayUseInputMethod(((WindowManager.LayoutParams) window.getLayoutParams()).flags));
    EditText answer = window.findViewById(R.id.answerResultEditText);
    // Only the case differs from Rex, so this checks that the comparison is case-sensitive.
    answer.setText("rex");
    window.findViewById(R.id.ok_btn).performClick();
    assertEquals(View.VISIBLE, window.findViewById(R.id.answerInformText).getVisibility());
    // Cancel returns from the question page to the main lock layout.
    window.findViewById(R.id.cancel_btn).performClick();
    assertEquals(View.VISIBLE, window.findViewById(R.id.mainLockLayout).getVisibility());
    answer.setText("Rex");
    window.findViewById(R.id.ok_btn).performClick();
    // The right answer stops the service and starts the activity for setting a new pattern.
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    assertEquals(TKSetNewPatternActivity.class.getName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void newPatternIsSaved() {
    TKSetNewPatternActivity activity = Robolectric.setupActivity(TKSetNewPatternActivity.class);
    ShadowLooper.idleMainLooper();
    // Cells 0, 4, 8, 5 must be stored as "0485", one digit per cell in drawing order.
    draw(activity.findViewById(R.id.pattern), 0, 4, 8, 5);
    assertEquals("0485", prefs.getString("pattern_key", null));
    assertTrue(activity.isFinishing());
  }
}
