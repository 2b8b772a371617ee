// Stand-in for the outside com.ssa.lib utility library, which no registry serves: the intents
// that start the shortcut apps from the lock service.
package com.ssa.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.List;

public class IntentUtils {

  public static Intent getCalculatorIntent(Context context) {
    return resolve(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR));
  }

  public static Intent getClockIntent(Context context) {
    return resolve(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
  }

  public static Intent getCameraIntent(Context context) {
    return resolve(context, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
  }

  public static Intent getSettingsIntent() {
    return new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  /**
   * Names the package of the first app that answers the intent, or returns null when none does.
   */
  private static Intent resolve(Context context, Intent intent) {
    List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
    if (apps.isEmpty())
      return null;
    return intent.setPackage(apps.get(0).activityInfo.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }
}
