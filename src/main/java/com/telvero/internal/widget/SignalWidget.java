/*
 * Keeps the last operator name and bar count and rewrites the text whenever either changes.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * the operator name and 0 to 4 signal bars
 */
public class SignalWidget extends TextView {
  static final String BARS = "\u2582\u2584\u2586\u2588";
  /**
   * Starts empty, so a signal update before any operator name shows a leading space and then the
   * bars.
   */
  String operatorName = "";
  int bars;

  public SignalWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * GSM gives ASU from 0 to 31 (99 is unknown) and CDMA gives dBm; both are counted into bars as
   * Android's status bar counts them.
   */
  public void setSignalStrength(int value, int phoneType) {
    if (phoneType == TelephonyManager.PHONE_TYPE_CDMA)
      bars = value >= -75 ? 4 : value >= -85 ? 3 : value >= -95 ? 2 : value >= -100 ? 1 : 0;
    else
      bars = value <= 2 || value == 99 ? 0 : value >= 12 ? 4 : value >= 8 ? 3 : value >= 5 ? 2 : 1;
    update();
  }

  public void setOperatorName(String operatorName) {
    this.operatorName = operatorName;
    update();
  }

  private void update() {
    // The count, 0 to 4, takes that many leading characters of BARS.
    setText(operatorName + " " + BARS.substring(0, bars));
  }
}
