/*
 * Renders the lock window to an image without a device. Robolectric runs with native graphics on a
 * 360x640dp xhdpi screen, and the shared start helper brings up the service. The window's view is
 * then drawn into a bitmap of its laid-out size and written as a lossless PNG.
 */
package com.telvero.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the phone's part, starts the service and saves its lock window as
 * target/lockscreen.png. Run it with mvn -q test -Dtest=LockScreenExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenExample {

  @Test
  public void saveLockWindow() throws Exception {
    View window = LockScreenServiceTest.start();
    // The size comes from the layout the simulated window manager gave the view, so the bitmap
    // matches it exactly.
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and FileOutputStream fails if the target
    // directory does not exist.
    try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Lock window saved to " + new java.io.File("target/lockscreen.png").getAbsolutePath());
  }
}
