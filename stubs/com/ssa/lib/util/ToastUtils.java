// Stand-in for the outside com.ssa.lib utility library, which no registry serves: a toast drawn
// in a TextView of the lock window, since a window over the lock would hide a system toast.
package com.ssa.lib.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ToastUtils {

  public static void show(Context context, String text, boolean longTime, final TextView textView) {
    textView.setText(text);
    textView.setVisibility(View.VISIBLE);
    textView.postDelayed(new Runnable() {

      @Override
      public void run() {
        textView.setVisibility(View.GONE);
      }
    }, longTime ? 3500 : 2000);
  }
}
