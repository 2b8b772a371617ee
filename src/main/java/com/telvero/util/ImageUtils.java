/*
 * Blurs bitmaps and decodes image files at a reduced size. blur copies the pixels into an int
 * array and runs boxBlur twice in place: first along the rows, with pixels 1 apart and rows width
 * apart, then down the columns, with pixels width apart and columns 1 apart. It then writes the
 * array into a mutable ARGB_8888 copy, so the input bitmap is never changed. decodeScaled reads
 * only the image bounds first, then decodes once with the chosen sample size.
 */
package com.telvero.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class ImageUtils {

  public static Bitmap blur(Context context, BitmapDrawable drawable, float radius) {
    // Blurs the drawable's own bitmap; the result is still a separate copy.
    return blur(context, drawable.getBitmap(), radius);
  }

  /**
   * A box blur of the given radius, along the rows and then down the columns. It runs in plain
   * Java, so it gives the same result wherever it runs.
   */
  public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
    int width = bitmap.getWidth(), height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    // The cast truncates the radius, so 3.7 blurs with 3, and any radius below 1 gives 0. With
    // radius 0 every pixel is the mean of itself and stays unchanged.
    boxBlur(pixels, width, height, (int) radius, 1, width);
    // Lengths and strides are swapped here, so each of the width columns has height pixels, width
    // apart.
    boxBlur(pixels, height, width, (int) radius, width, 1);
    // The copy gives a mutable bitmap of the same size, which setPixels needs.
    Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    blurred.setPixels(pixels, 0, width, 0, 0, width, height);
    return blurred;
  }

  /**
   * Each of the lines (lineStep apart) of length pixels (step apart) becomes the running mean of
   * the pixels within radius, channel by channel.
   */
  private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
    // Keeps the line's original values, because the loop below overwrites pixels while the sliding
    // window still needs the unblurred neighbours.
    int[] line = new int[length];
    for (int l = 0; l < lines; l++) {
      int start = l * lineStep;
      for (int i = 0; i < length; i++)
        line[i] = pixels[start + i * step];
      // One running sum per byte of the ARGB int: blue, green, red and alpha from the low byte up.
      int[] sum = new int[4];
      int count = 0;
      // Seeds the window with pixels 0 through radius, or fewer on a short line. count holds how
      // many pixels are in the window, so edges average fewer pixels instead of padding. With
      // radius 3 and length 20, pixel 0 is the mean of 0..3 (4 pixels) and pixel 10 the mean of
      // 7..13 (7 pixels).
      for (int i = 0; i <= radius && i < length; i++, count++)
        add(sum, line[i], 1);
      for (int i = 0; i < length; i++) {
        int pixel = 0;
        for (int c = 0; c < 4; c++)
          pixel |= (sum[c] / count) << (c * 8);
        pixels[start + i * step] = pixel;
        // Moves the window one step: the pixel entering on the right joins for the next index, and
        // the one leaving on the left drops out, so each output costs constant work.
        if (i + radius + 1 < length) {
          add(sum, line[i + radius + 1], 1);
          count++;
        }
        if (i - radius >= 0) {
          add(sum, line[i - radius], -1);
          count--;
        }
      }
    }
  }

  private static void add(int[] sum, int pixel, int sign) {
    for (int c = 0; c < 4; c++)
      sum[c] += sign * ((pixel >>> (c * 8)) & 0xff);
  }

  /**
   * Decodes the file at the largest power-of-two step down that still covers width x height.
   */
  public static Bitmap decodeScaled(String path, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
    // allocated.
    BitmapFactory.decodeFile(path, options);
    int sampleSize = 1;
    // Doubles the sample size while another halving still leaves both sides at least the requested
    // size. For a 4000x3000 file and a 900x700 request: 2 gives 2000x1500 and 4 gives 1000x750,
    // both large enough, but 8 gives 500, so the result is 4.
    while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
      sampleSize *= 2;
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;
    return BitmapFactory.decodeFile(path, options);
  }
}
