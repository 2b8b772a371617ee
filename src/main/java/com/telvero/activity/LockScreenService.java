/*
 * Runs the lock screen as a service that inflates its own layout and adds it to the WindowManager
 * as an overlay window instead of showing an activity. onCreate builds a ViewPager that holds the
 * pattern page (only when pattern lock is on) and the main widget page. It then wires the
 * quick-setting toggles, shortcuts, notification list, clock and backgrounds, adds the window and
 * starts listening to phone state. Each unlock path calls stopSelf, and onDestroy removes the
 * window, receivers and listeners and sends any notification PendingIntent picked while locked.
 * Shortcut callbacks and the brightness control talk back through messageHandler, whose message
 * codes change brightness, hide, show or toast over the overlay.
 */
package com.telvero.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.ssa.lib.Logger;
import com.ssa.lib.util.IntentUtils;
import com.ssa.lib.util.ScreenUtils;
import com.ssa.lib.util.ToastUtils;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.activity.launcher.AppLauncher;
import com.telvero.internal.Point;
import com.telvero.internal.control.AutoBrightnessToggle;
import com.telvero.internal.control.BatteryStatus;
import com.telvero.internal.control.BluetoothToggle;
import com.telvero.internal.control.BrightnessControl;
import com.telvero.internal.control.CalculatorShortcut;
import com.telvero.internal.control.CameraShortcut;
import com.telvero.internal.control.ClockShortcut;
import com.telvero.internal.control.DataToggle;
import com.telvero.internal.control.FlashToggle;
import com.telvero.internal.control.RamStatus;
import com.telvero.internal.control.RingVolumeControl;
import com.telvero.internal.control.RotateToggle;
import com.telvero.internal.control.SettingsShortcut;
import com.telvero.internal.control.SoundToggle;
import com.telvero.internal.control.VolumeControl;
import com.telvero.internal.control.WifiToggle;
import com.telvero.internal.ui.BlurDrawable;
import com.telvero.internal.ui.RecyclingImageView;
import com.telvero.internal.widget.BluetoothWidget;
import com.telvero.internal.widget.DataWidget;
import com.telvero.internal.widget.KImageButton;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternUtils;
import com.telvero.internal.widget.SignalWidget;
import com.telvero.notification.NotificationItem;
import com.telvero.notification.NotificationManager;
import com.telvero.util.Analytics;
import com.telvero.util.AppSettings;
import com.telvero.util.ImageUtils;
import com.telvero.util.MemoryCleaner;
import de.timroes.android.listview.EnhancedListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockScreenService extends Service implements CalculatorShortcut.Listener, CameraShortcut.Listener, ClockShortcut.Listener, DataToggle.Listener, SettingsShortcut.Listener {
  /**
   * Prefix passed to Logger so this service's log lines can be grouped.
   */
  String tag = "LOCK SCREENVIEW::" + LockScreenService.class.getSimpleName();
  /**
   * Created along with the service object, which Android builds on the main thread, so the clock
   * ticker and the delayed pattern clear both run on the UI thread.
   */
  Handler handler = new Handler();
  Context context;
  /**
   * Built once in addWindowView and kept so messageHandler can change screenBrightness and push it
   * with updateViewLayout; it stays null if addWindowView has not run or threw before assigning
   * it.
   */
  WindowManager.LayoutParams layoutParams;
  LockScreenPhoneListener phoneListener;
  TelephonyManager telephonyManager;
  /**
   * Starts true and is set false by the phone listener once a call goes off-hook.
   */
  boolean notInCall = true;
  String[] fonts;
  /**
   * date and the two formats are filled lazily by updateTime; the formats are built on its first
   * call and reused after that.
   */
  Date date;
  DateFormat dateFormat;
  SimpleDateFormat timeFormat;
  /**
   * time area texts*
   */
  TextView hourMinuteText;
  TextView fullDateText;
  /**
   * toast text*
   */
  public TextView toastText;
  /**
   * pager with the pattern page and the main page *
   */
  private ViewPager viewPager;
  /**
   * forgetPassLayout (security question) and mainLockLayout (pattern) are always switched in
   * opposite directions, so only one of them is visible at a time.
   */
  private RelativeLayout forgetPassLayout, mainLockLayout, timeArea;
  private TextView questionText;
  /**
   * Loaded in setupPasswordViews and indexed by the question index stored in AppSettings.
   */
  String[] confirmQuestions;
  private EditText answerEdit;
  private TextView answerInformText;
  private WindowManager windowManager;
  private ViewGroup rootView;
  /**
   * mainView and patternPage are inflated apart from rootView and only joined to it through the
   * pager, so lookups for their children must go through these views.
   */
  private View mainView = null;
  private View patternPage = null;
  private LockScreenPagerAdapter pagerAdapter;
  /**
   * The list order sets the pager positions: the pattern page sits at 0 when pattern lock is on,
   * and the main page is always last. The adapter and every setCurrentItem call rely on this
   * order.
   */
  private List<View> pages;
  TextView customText;
  TextView wrongPassText, forgotPassText;
  /**
   * Clock update runnable, kept so setupTimeArea and onDestroy can remove it from handler.
   */
  Runnable timeTicker;
  String fontName;
  SlidingUpPanelLayout slidingPanel;
  SignalWidget signalWidget;
  DataWidget dataWidget;
  BluetoothWidget bluetoothWidget;
  WifiToggle wifiToggle;
  RotateToggle rotateToggle;
  DataToggle dataToggle;
  BluetoothToggle bluetoothToggle;
  SoundToggle soundToggle;
  AutoBrightnessToggle autoBrightnessToggle;
  BrightnessControl brightnessControl;
  FlashToggle flashToggle;
  CalculatorShortcut calculatorShortcut;
  CameraShortcut cameraShortcut;
  SettingsShortcut settingsShortcut;
  ClockShortcut clockShortcut;
  LockPatternView patternView;
  VolumeControl volumeControl;
  RingVolumeControl ringVolumeControl;
  /**
   * blurBg holds a blurred copy of the wallpaper and is shown on the pattern page, while parentBg
   * holds the plain wallpaper for the main page; onPageSelected swaps their visibility.
   */
  private RecyclingImageView blurBg = null;
  private RecyclingImageView parentBg = null;
  Typeface typeface;
  BatteryStatus batteryStatus;
  RamStatus ramStatus;
  NotificationManager notificationManager;
  EnhancedListView notificationList;
  NotificationManager.NotificationAdapter notificationAdapter;
  /**
   * Action of a notification tapped while locked. It is set by the list's item click, cleared when
   * the user returns to the main page, and sent in onDestroy after unlocking.
   */
  PendingIntent pendingIntent;
  /**
   * Used to lock apps once the wrong-pattern count passes five and the lock-apps setting is on.
   */
  private AppLockService appLockService;

  /**
   * The service is only started, never bound; returning null refuses any bind request.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Receives integer-coded requests from the shortcuts, BrightnessControl and AppLauncher and
   * applies them on the main thread to the overlay window.
   */
  Handler messageHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          // Code 0 re-reads the auto-brightness state and applies the current brightness to this
          // overlay window, since the window's own screenBrightness overrides the system value
          // while it is shown.
          if (autoBrightnessToggle != null)
            autoBrightnessToggle.refresh();
          if (layoutParams != null) {
            // Dividing by 255 scales the value into the 0 to 1 range that screenBrightness takes;
            // for example a reading of 128 gives about 0.50.
            layoutParams.screenBrightness = BrightnessControl.getBrightness(context) / 255f;
            windowManager.updateViewLayout(rootView, layoutParams);
          }
          break;
        // Code 1 shows the overlay again after it was hidden.
        case 1:
          if (rootView != null)
            rootView.setVisibility(View.VISIBLE);
          break;
        case 2:
          try {
            // Code 2 carries the package name of the app just launched; it may be null when the
            // intent named no package. The overlay is hidden so the app can be seen, and
            // AppLauncher is handed messageHandler so it can post back.
            String lastPackage = (String) msg.obj;
            if (rootView != null) {
              rootView.setVisibility(View.GONE);
              new AppLauncher(context, lastPackage, messageHandler);
            }
          } catch (Exception e) {
            Logger.logError(e);
          }
          break;
        case 3:
          // Code 3 shows msg.obj as a toast in the R.id.toast view inside rootView, because the
          // overlay window would cover a normal system toast.
          ToastUtils.show(context, (String) msg.obj, false, (TextView) rootView.findViewById(R.id.toast));
          break;
        default:
          break;
      }
    }
  };

  /**
   * Sets the clock and date text from the current time; called once per second by timeTicker.
   */
  private void updateTime() {
    try {
      date = Calendar.getInstance().getTime();
      // The 24-hour choice is read only when the format is first built, so a change to that
      // setting takes effect only in a new service instance.
      if (timeFormat == null) {
        if (AppSettings.getInstance(context).is24HourFormat())
          timeFormat = new SimpleDateFormat("HH:mm");
        else
          timeFormat = new SimpleDateFormat("h:mm a");
      }
      if (dateFormat == null)
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
      // Guarded because these views are only assigned in setupTimeArea.
      if (hourMinuteText != null && fullDateText != null) {
        hourMinuteText.setText(timeFormat.format(date));
        fullDateText.setText(dateFormat.format(date));
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Each start command, including repeats while the service is already running, returns the
    // pager to position 1, the main page when the pattern page occupies position 0.
    if (viewPager != null)
      viewPager.setCurrentItem(1, false);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onCreate() {
    // The order of the steps below matters: the pattern-lock setting decides which pages exist,
    // views must be found before the listeners that use them, and the window is added only after
    // everything inside it is set up.
    super.onCreate();
    fonts = this.getResources().getStringArray(R.array.fonts);
    context = this;
    appLockService = new AppLockService(getApplicationContext());

    fontName = AppSettings.getInstance(context).getFontName();
    loadTypeface();

    // A pattern lock without a stored key could never be unlocked, so it is switched off here
    // before the pages list is built from isPatternLock.
    if (AppSettings.getInstance(context).isLockEnabled()
        && AppSettings.getInstance(context).isPatternLock()
        && AppSettings.getInstance(context).getPatternKey().isEmpty())
      AppSettings.getInstance(context).setPatternLock(false);

    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    LayoutInflater layoutInflater = LayoutInflater.from(this);
    // Inflated with no parent, because the WindowManager supplies the layout parameters later in
    // addWindowView.
    rootView = (ViewGroup) layoutInflater.inflate(R.layout.activity_lock, null);

    // Immersive flags are applied only below Android N.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
      this.hideSystemUi();

    viewPager = (ViewPager) rootView.findViewById(R.id.viewSwitcher);
    forgetPassLayout = (RelativeLayout) rootView.findViewById(R.id.forgetPassLayout);
    mainLockLayout = (RelativeLayout) rootView.findViewById(R.id.mainLockLayout);
    questionText = (TextView) rootView.findViewById(R.id.questionText);
    answerEdit = (EditText) rootView.findViewById(R.id.answerResultEditText);
    answerInformText = (TextView) rootView.findViewById(R.id.answerInformText);

    mainView = layoutInflater.inflate(R.layout.view_main, null);
    patternPage = layoutInflater.inflate(R.layout.view_pattern, null);
    pages = new ArrayList<>();
    if (AppSettings.getInstance(context).isPatternLock())
      pages.add(patternPage);
    pages.add(mainView);

    pagerAdapter = new LockScreenPagerAdapter();
    viewPager.setAdapter(pagerAdapter);

    blurBg = (RecyclingImageView) rootView.findViewById(R.id.blur_bg);
    parentBg = (RecyclingImageView) rootView.findViewById(R.id.layout_parent);

    // Must run before the pattern listener and the custom-text block below, which use customText
    // and wrongPassText found here.
    setupPatternPage();
    // Needs patternPage and the question views found just above.
    setupPasswordViews(rootView);

    patternView = (LockPatternView) patternPage.findViewById(R.id.pattern);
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

      // Compares the drawn pattern, turned into a string by PatternUtils, with the stored key; a
      // match unlocks, and anything else counts as a wrong attempt.
      @Override
      public void onPatternDetected(List<Point> pattern) {
        String input = PatternUtils.patternToString(pattern);
        String currentPass = AppSettings.getInstance(getApplicationContext()).getPatternKey();
        // A null conversion counts as a wrong pattern rather than throwing.
        if (input != null && input.equals(currentPass)) {
          // A correct pattern clears the stored wrong count, so the next failure streak starts
          // again from 1.
          AppSettings.getInstance(context).setWrongCount(0);
          Analytics.logEvent("KEY_UNLOCK_SCREEN_SUCCESSFULL");
          stopSelf();
        } else {
          // The count is kept in AppSettings instead of a field and is reset only by a correct
          // pattern.
          int wrongNumber = AppSettings.getInstance(context).getWrongCount();
          wrongNumber++;
          AppSettings.getInstance(context).setWrongCount(wrongNumber);
          // With a security answer set, the sixth and later wrong attempts show the
          // forgot-password link instead of the wrong-password text; for example counts 1 to 5
          // show "wrong" and count 6 shows "forgot".
          if (!AppSettings.getInstance(context).getSecurityAnswer().isEmpty()) {
            // Past five failures, apps are locked when that setting is on; below that, memory is
            // cleaned when that setting is on. The same split applies in the no-answer branch
            // below.
            if (wrongNumber > 5) {
              if (AppSettings.getInstance(context).shouldLockApps())
                appLockService.lock();
              forgotPassText.setVisibility(View.VISIBLE);
              wrongPassText.setVisibility(View.GONE);
            } else {
              if (AppSettings.getInstance(context).shouldClearMemory())
                MemoryCleaner.clean(context);
              wrongPassText.setVisibility(View.VISIBLE);
              forgotPassText.setVisibility(View.GONE);
            }
          } else {
            // Without a security answer there is no recovery screen, so only the wrong-password
            // text is ever shown here.
            if (wrongNumber > 5) {
              if (AppSettings.getInstance(context).shouldLockApps())
                appLockService.lock();
            } else {
              if (AppSettings.getInstance(context).shouldClearMemory())
                MemoryCleaner.clean(context);
            }
            wrongPassText.setVisibility(View.VISIBLE);
            forgotPassText.setVisibility(View.GONE);
          }
          // The custom text is hidden so the error text takes its place; onPageSelected shows it
          // again on return to the main page.
          customText.setVisibility(View.GONE);
          // The wrong pattern stays on screen for one second before it is cleared, so the user can
          // see what was drawn.
          handler.postDelayed(new Runnable() {

            @Override
            public void run() {
              if (patternView.hasPattern()) {
                patternView.clearPattern();
                patternView.invalidate();
              }
            }
          }, 1000);
        }
      }
    });

    // Needs parentBg and blurBg, which are found earlier in onCreate.
    setBackground();
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // Kept only to compare successive offsets for the log lines in onPageScrolled.
      float lastOffset = 0;

      @Override
      public void onPageSelected(int position) {
        // With pattern lock, position 0 is the pattern page and position 1 is the main page;
        // without it only the main page exists, at position 0.
        if (AppSettings.getInstance(context).isPatternLock()) {
          if (position == 0) {
            Analytics.logEvent("KEY_LOCK_SCREEN_PAGER_PATTERN");
            blurBg.setVisibility(View.VISIBLE);
            parentBg.setVisibility(View.GONE);
          } else if (position == 1) {
            Analytics.logEvent("KEY_LOCK_SCREEN_PAGER_WIDGET");
            hideKeyboard(viewPager);
            parentBg.setVisibility(View.VISIBLE);
            blurBg.setVisibility(View.GONE);
            customText.setVisibility(View.VISIBLE);
            wrongPassText.setVisibility(View.GONE);
            forgotPassText.setVisibility(View.GONE);
            // Coming back to the main page drops any notification picked earlier, so it will not
            // be sent on unlock.
            pendingIntent = null;
          } else {
            parentBg.setVisibility(View.VISIBLE);
            blurBg.setVisibility(View.GONE);
          }
        } else {
          Analytics.logEvent("KEY_LOCK_SCREEN_PAGER_WIDGET");
          hideKeyboard(viewPager);
          parentBg.setVisibility(View.VISIBLE);
          blurBg.setVisibility(View.GONE);
          pendingIntent = null;
        }
      }

      // Only logs the scroll direction and offsets while the first page is involved; it does not
      // change any state beyond lastOffset.
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
          if (lastOffset < positionOffset) {
            // scrolling left ...
            Log.d("eric", "scrolling left ...");
          } else {
            // scrolling right
            Log.d("eric", "scrolling right ...");
          }
          lastOffset = positionOffset;
          Log.d("eric", "position " + position + ";  positionOffset " + positionOffset + ";  positionOffsetPixels " + positionOffsetPixels + ";");
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Without pattern lock, any change in scroll state, such as the start of a drag, counts as
        // a swipe and unlocks.
        if (!AppSettings.getInstance(context).isPatternLock()) {
          Analytics.logEvent("KEY_UNLOCK_SCREEN_SUCCESSFULL");
          stopSelf();
        }
      }
    });
    this.setupSlideText();
    this.setupPanel();
    this.setupTimeArea(rootView);

    // show the custom text
    if (AppSettings.getInstance(context).hasCustomText()) {
      String text = AppSettings.getInstance(context).getCustomText();
      customText.setTextColor(AppSettings.getInstance(context).getCustomTextColor());
      customText.setText(text);
    } else {
      customText.setVisibility(View.GONE);
    }

    // The status widgets are looked up in rootView and stay null if that layout lacks them; the
    // phone listener checks signalWidget before using it.
    findWidgets();

    patternView.setPracticeMode(true);

    initNotifications();

    // Added last so the window appears with all content, listeners and backgrounds already in
    // place.
    addWindowView();

    // listen for phone state changes
    registerPhoneListener();

  }

  /**
   * set up the Slide to Unlock panel
   */
  private void setupPanel() {
    // The whole setup shares one catch, so a failure while binding any control skips every control
    // after it.
    try {
      // set up the panel
      slidingPanel = (SlidingUpPanelLayout) mainView.findViewById(R.id.sliding_layout);
      slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
          Logger.log("onPanelSlide, offset " + slideOffset);
        }

        @Override
        public void onPanelExpanded(View panel) {
          Logger.log("onPanelExpanded");
        }

        @Override
        public void onPanelCollapsed(View panel) {
          Logger.log("onPanelCollapsed");
        }

        @Override
        public void onPanelAnchored(View panel) {
          Logger.log("onPanelAnchored");
        }

        @Override
        public void onPanelHidden(View panel) {
          Logger.log("onPanelHidden");
        }
      });

      // Touches on the panel are consumed only when it is expanded, and then they collapse it;
      // otherwise they pass through to the children.
      slidingPanel.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          boolean result = false;
          if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            result = true;
          }
          return result;
        }
      });

      // toast text for showing info
      toastText = (TextView) mainView.findViewById(R.id.toastTextViewSlideLock);
      // End set up the panel

      wifiToggle = new WifiToggle(LockScreenService.this, (KImageButton) mainView.findViewById(R.id.img_wifi));
      bluetoothToggle = new BluetoothToggle(LockScreenService.this, (KImageButton) mainView.findViewById(R.id.img_bluethooth));
      // SoundToggle also receives this service, which it uses as an extra argument.
      soundToggle = new SoundToggle(LockScreenService.this, (KImageButton) mainView.findViewById(R.id.img_sound), this);
      rotateToggle = new RotateToggle(LockScreenService.this, (KImageButton) mainView.findViewById(R.id.img_rotate));
      dataToggle = new DataToggle(LockScreenService.this, (KImageButton) mainView.findViewById(R.id.img_data));
      dataToggle.setListener(this);

      autoBrightnessToggle = new AutoBrightnessToggle(LockScreenService.this, (CheckBox) mainView.findViewById(R.id.autoBrightCheckbox));
      // BrightnessControl is given messageHandler, which is how code 0 messages reach this
      // service.
      brightnessControl = new BrightnessControl(LockScreenService.this, (SeekBar) mainView.findViewById(R.id.seekbar_birghtness), messageHandler);
      // The music playlist area of the layout is always hidden.
      mainView.findViewById(R.id.loutMusicPlayList).setVisibility(View.GONE);

      calculatorShortcut = new CalculatorShortcut(this, (ImageButton) mainView.findViewById(R.id.img_calcultor));
      calculatorShortcut.setListener(this);

      flashToggle = new FlashToggle(LockScreenService.this, (ImageButton) mainView.findViewById(R.id.img_flash));
      cameraShortcut = new CameraShortcut(this, (ImageButton) mainView.findViewById(R.id.img_camera));
      cameraShortcut.setListener(this);
      settingsShortcut = new SettingsShortcut(this, (ImageButton) mainView.findViewById(R.id.img_setting));
      settingsShortcut.setListener(this);
      clockShortcut = new ClockShortcut(this, (ImageButton) mainView.findViewById(R.id.img_clock));
      clockShortcut.setListener(this);

      volumeControl = new VolumeControl(this, (SeekBar) mainView.findViewById(R.id.volumn_seekbar));
      ringVolumeControl = new RingVolumeControl(this, (SeekBar) mainView.findViewById(R.id.ring_seekbar));
      batteryStatus = new BatteryStatus(this, (TextView) mainView.findViewById(R.id.battery_status_text), (TextView) mainView.findViewById(R.id.battery_text));
      ramStatus = new RamStatus(this, (TextView) mainView.findViewById(R.id.ram_status_text), (TextView) mainView.findViewById(R.id.ram_text));
      // Fills the storage text once at setup; it is not refreshed afterwards.
      this.updateStorageStatus();
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Shows used and total internal storage in whole gigabytes, or hides the device status block
   * when MemoryCleaner reports a negative value.
   */
  public void updateStorageStatus() {
    try {
      long availableSpace = MemoryCleaner.getAvailableMemory();
      if (availableSpace > -1) {
        // 1073741824 is 2^30 bytes per gigabyte. HALF_EVEN rounding means, for example, 10.4 GB
        // free becomes 10 and 2.5 would become 2.
        BigDecimal freeSpaceInGb = new BigDecimal(((float) availableSpace / 1073741824)).setScale(0, RoundingMode.HALF_EVEN);
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();
        long blockCnt = statFs.getBlockCount();
        // The block count times the block size is multiplied as long before the float division, so
        // the byte total is exact before scaling.
        float sizeInGb = blockCnt * blockSize / 1073741824f;
        BigDecimal sizeInGbDecimal = new BigDecimal(sizeInGb).setScale(0, RoundingMode.HALF_EVEN);
        // Used space is the difference of the two rounded values, for example 58 total minus 10
        // free gives "48/58G".
        double usedSpace = sizeInGbDecimal.doubleValue() - freeSpaceInGb.doubleValue();
        BigDecimal usedSpaceBigDecimal = new BigDecimal(usedSpace).setScale(0, RoundingMode.HALF_EVEN);
        TextView storageStatusText = (TextView) mainView.findViewById(R.id.storageStatusText);
        storageStatusText.setText(usedSpaceBigDecimal.intValue() + "/" + sizeInGbDecimal.intValue() + "G");
      } else {
        mainView.findViewById(R.id.deviceStatusID).setVisibility(View.GONE);
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Binds the notification list to the adapter from NotificationManager, with swipe in both
   * directions to dismiss and a tap to remember the notification's action.
   */
  private void initNotifications() {
    try {
      notificationList = (EnhancedListView) mainView.findViewById(R.id.list_notification);
      notificationManager = new NotificationManager(this);
      notificationAdapter = notificationManager.createAdapter();

      notificationList.setAdapter(notificationAdapter);
      notificationList.setDismissCallback(new EnhancedListView.OnDismissCallback() {

        @Override
        public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
          try {
            // Dismissal is handled by position through NotificationManager; errors are only
            // logged.
            notificationManager.dismiss(position);
          } catch (Exception e) {
            Logger.logError(e);
          }
          // Returning null offers no undo for the dismissed notification.
          return null;
        }
      });

      // remember the notification's pendingIntent and go to the first page
      notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
          try {
            // The tapped item's PendingIntent is stored and the pager moves to position 0, so the
            // action is sent only after the pattern is solved and onDestroy runs.
            NotificationItem item = (NotificationItem) notificationAdapter.getItem(position);
            pendingIntent = item.pendingIntent;
            viewPager.setCurrentItem(0, true);
          } catch (Exception e) {
            Logger.logError(e);
          }
        }
      });

      notificationList.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);

      notificationList.enableSwipeToDismiss();
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Chooses the wallpaper source: no saved path uses the default drawable, a path starting with
   * "wall" is treated as a drawable resource name, and anything else is treated as a file path.
   */
  private void setBackground() {
    Logger.log(tag, "setBackground()");
    try {
      if (AppSettings.getInstance(context).getWallpaperPath() == null) {
        setDefaultBackground();
      } else {
        String filePath = AppSettings.getInstance(context).getWallpaperPath();
        // Resource-named wallpapers are looked up by name in this package's drawables.
        if (filePath.startsWith("wall")) {
          Resources resources = getResources();
          Logger.log(tag, "FILE PATH " + filePath);
          int resourceId = resources.getIdentifier(filePath, "drawable",
              getPackageName());
          try {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), resourceId, null);
            parentBg.setImageDrawable(drawable);
            // The cast assumes the resource is a bitmap drawable; any other type throws here and
            // is logged.
            blurBg.setImageDrawable(new BlurDrawable(getResources(),
                ImageUtils.blur(this, (BitmapDrawable) drawable, 21f)));
          } catch (Exception | OutOfMemoryError e) {
            Logger.logError(e);
          }
        } else {
          File imgFile = new File(filePath);
          // If the file is gone, neither background is set and the layout's own backgrounds stay
          // in place.
          if (imgFile.exists())
            try {
              android.graphics.Point size = ScreenUtils.getScreenSize(this);
              // Decoded scaled to the screen size to limit memory; OutOfMemoryError is caught
              // along with exceptions, so a large image only logs an error.
              Bitmap bitmap = ImageUtils.decodeScaled(filePath, size.x, size.y);
              parentBg.setImageDrawable(new BlurDrawable(getResources(), bitmap));
              blurBg.setImageDrawable(
                  new BlurDrawable(getResources(), ImageUtils.blur(this, bitmap, 21f)));
            } catch (Exception | OutOfMemoryError e) {
              Logger.logError(e);
            }
        }
      }
    } catch (Exception | OutOfMemoryError e) {
      Logger.logError(e);
    }
  }

  /**
   * Loads the drawable named "wall1" into both backgrounds, blurring the copy used for blurBg.
   */
  private void setDefaultBackground() {
    try {
      Resources resources = getResources();
      int resourceId = resources.getIdentifier("wall1", "drawable",
          getPackageName());

      Drawable drawable = ResourcesCompat.getDrawable(getResources(), resourceId, null);
      parentBg.setImageDrawable(drawable);
      blurBg.setImageDrawable(new BlurDrawable(getResources(),
          ImageUtils.blur(this, (BitmapDrawable) drawable, 21f)));
    } catch (Exception | OutOfMemoryError e) {
      Logger.logError(e);
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();

    // remove the broad cast receiver
    try {
      // All four receivers are unregistered inside one try, so an exception from one skips those
      // after it.
      unregisterReceiver(volumeControl.receiver);
      unregisterReceiver(ringVolumeControl.receiver);
      unregisterReceiver(dataWidget.receiver);
      unregisterReceiver(bluetoothWidget.receiver);
    } catch (Exception e) {
    }

    if (rootView != null) {
      try {
        // Removing the overlay is what actually takes the lock screen away; a failure is ignored.
        windowManager.removeView(rootView);
      } catch (Exception e) {
      }
    }

    // stop the timeTicker
    if (timeTicker != null)
      handler.removeCallbacks(timeTicker);

    // LISTEN_NONE stops all three phone callbacks registered in registerPhoneListener.
    if (phoneListener != null)
      telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

    // unregister the notificationManager
    if (notificationManager != null)
      notificationManager.unregister(this);
    // Sent after the window has been removed, so the notification's target opens once the lock is
    // gone.
    if (pendingIntent != null) {
      try {
        pendingIntent.send();
      } catch (PendingIntent.CanceledException e) {
        Logger.logError(e);
      } catch (Exception e) {
        Logger.logError(e);
      }
    }
    if (bluetoothToggle != null) {
      bluetoothToggle.release();
    }

    System.gc();
  }

  /**
   * set up the shimmering slide to unlock text
   */
  private void setupSlideText() {
    // Uses the custom slide text if one is set, otherwise the default string, and runs a shimmer
    // animation lasting 1500 ms with a 300 ms start delay.
    try {
      ShimmerTextView shimmerText = (ShimmerTextView) mainView.findViewById(R.id.highlight);
      if (AppSettings.getInstance(context).getSlideText().isEmpty())
        shimmerText.setText(this.getString(R.string.slide_to_unlock));
      else
        shimmerText.setText(AppSettings.getInstance(context).getSlideText());
      // An empty font name selects the default typeface; otherwise the font is loaded from the
      // assets fonts folder.
      shimmerText.setTypeface(fontName.isEmpty() ? Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) : Typeface.createFromAsset(getAssets(), "fonts/" + fontName));
      Shimmer shimmer = new Shimmer();
      shimmer.setDuration(1500L);
      shimmer.setStartDelay(300L);
      shimmer.start(shimmerText);
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Without pattern lock, tapping the data tile unlocks and opens system settings. With pattern
   * lock it flips the state in place: 1 - state turns 1 into 0 and 0 into 1.
   */
  @Override
  public void onClickData() {
    if (!AppSettings.getInstance(context).isPatternLock()) {
      stopSelf();
      Intent intent = new Intent("android.settings.SETTINGS");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } else
      setMobileDataEnabled(1 - dataToggle.getState());
  }

  /**
   * Serves the views in pages directly, so each page is its own key object.
   */
  class LockScreenPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return pages.size();
    }

    /**
     * Adds the page view to the pager and returns that same view as its key.
     */
    @Override
    public Object instantiateItem(View collection, int position) {
      ((ViewPager) collection).addView(pages.get(position), 0);
      return pages.get(position);
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
      ((ViewPager) collection).removeView(pages.get(position));
    }

    /**
     * Identity comparison works because instantiateItem returns the view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }

  /**
   * Wires the forgot-password flow. The forgot link opens the question layout, cancel returns to
   * the pattern, and OK checks the typed answer.
   */
  public void setupPasswordViews(View view) {
    if (view != null) {
      // forget the password
      forgotPassText = (TextView) patternPage.findViewById(R.id.forgotPassText);
      // The link is found in patternPage, while the question views belong to rootView.
      forgotPassText.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          forgetPassLayout.setVisibility(View.VISIBLE);
          mainLockLayout.setVisibility(View.GONE);
        }
      });

      // get all confirm question
      confirmQuestions = context.getResources().getStringArray(R.array.confirm_questions);
      // The stored index must lie inside the confirm_questions array, or this throws.
      questionText.setText(confirmQuestions[AppSettings.getInstance(context).getQuestionIndex()]);

      View cancelBtn = view.findViewById(R.id.cancel_btn);
      cancelBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          hideKeyboard(v);
          mainLockLayout.setVisibility(View.VISIBLE);
          forgetPassLayout.setVisibility(View.GONE);
        }
      });

      View okBtn = view.findViewById(R.id.ok_btn);
      okBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The answer must match exactly, including case and spaces; on a match the lock closes
          // and the new-pattern screen opens.
          if (answerEdit != null && answerEdit.getText().toString().equals(AppSettings.getInstance(context).getSecurityAnswer())) {
            stopSelf();
            Intent intent = new Intent(context, TKSetNewPatternActivity.class);
            // NEW_TASK is needed because the activity is started from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          } else
            answerInformText.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  /**
   * Clears focus and closes the soft keyboard for the given view's window; it is used when leaving
   * the answer field or the pattern page.
   */
  private void hideKeyboard(View view) {
    if (view != null) {
      view.clearFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Launches the clock app, then posts code 2 with its package so the overlay hides. With pattern
   * lock the pager moves to the pattern page so the user must still unlock later; without it the
   * service stops.
   */
  @Override
  public void onClickClock() {
    try {
      Logger.log(tag, "onClickClock");
      Intent intent = IntentUtils.getClockIntent(context);
      if (intent != null) {
        context.startActivity(intent);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = intent.getPackage();
        messageHandler.sendMessage(msg);
        if (AppSettings.getInstance(context).isPatternLock()) {
          if (viewPager != null)
            viewPager.setCurrentItem(0, true);
        } else
          stopSelf();
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Same flow as onClickClock, for the camera intent.
   */
  @Override
  public void onClickCamera() {
    try {
      Logger.log(tag, "onClickCamera");
      Intent intent = IntentUtils.getCameraIntent(context);
      if (intent != null) {
        context.startActivity(intent);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = intent.getPackage();
        Logger.log("msg.obj " + msg.obj);
        messageHandler.sendMessage(msg);
        if (AppSettings.getInstance(context).isPatternLock()) {
          if (viewPager != null)
            viewPager.setCurrentItem(0, true);
        } else
          stopSelf();
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Same flow as onClickClock, for the system settings intent.
   */
  @Override
  public void onClickSettings() {
    try {
      Analytics.logEvent("WIDGET_SETTINGS");
      Intent intent = IntentUtils.getSettingsIntent();
      if (intent != null) {
        context.startActivity(intent);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = intent.getPackage();
        Logger.log("msg.obj " + msg.obj);
        messageHandler.sendMessage(msg);
        if (AppSettings.getInstance(context).isPatternLock()) {
          if (viewPager != null)
            viewPager.setCurrentItem(0, true);
        } else
          stopSelf();
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Same flow as onClickClock, for the calculator intent.
   */
  @Override
  public void onClickCalculator() {
    try {
      Analytics.logEvent("WIDGET_CALCULATOR");
      Intent intent = IntentUtils.getCalculatorIntent(context);
      if (intent != null) {
        context.startActivity(intent);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = intent.getPackage();
        messageHandler.sendMessage(msg);
        if (AppSettings.getInstance(context).isPatternLock()) {
          if (viewPager != null)
            viewPager.setCurrentItem(0, true);
        } else
          stopSelf();
      } else {
        // With no calculator app found, code 3 shows the no_calculator string as an in-overlay
        // toast.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = context.getString(R.string.no_calculator);
        messageHandler.sendMessage(msg);
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * hide the system bars
   */
  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void hideSystemUi() {
    // from 4.4
    try {
      // Picks the richest system UI flag set for the platform level: sticky immersive from KitKat,
      // fullscreen with hidden navigation from Jelly Bean, and only hidden navigation below that.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        rootView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        rootView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
      } else {
        rootView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reaches the ConnectivityManager's private mService field by reflection and calls its
   * setMobileDataEnabled method; a flag of 1 enables data and any other value disables it.
   */
  public void setMobileDataEnabled(int flag) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      // Any failure in the reflection chain, such as a missing field or method, is only logged.
      Class<?> connectivityManagerClass =
          Class.forName(manager.getClass().getName());
      Field serviceField =
          connectivityManagerClass.getDeclaredField("mService");
      serviceField.setAccessible(true);
      Object service =
          serviceField.get(manager);
      Class<?> serviceClass =
          Class.forName(service.getClass().getName());
      Method setMobileDataEnabledMethod =
          serviceClass.getDeclaredMethod(
              "setMobileDataEnabled", Boolean.TYPE);
      setMobileDataEnabledMethod.setAccessible(true);
      setMobileDataEnabledMethod.invoke(service, flag == 1);
    } catch (Exception e) {
      Logger.logError(e);
    }
    // The toggle is refreshed 300 ms later whether or not the call worked, so the icon shows the
    // real data state.
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        dataToggle.refresh();
      }
    }, 300);
  }

  /**
   * Builds full-screen, portrait, centered layout parameters and adds rootView as an overlay
   * window.
   */
  private void addWindowView() {
    try {
      int flag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      int layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      // The full-screen lock setting switches to the error window type and also asks for the
      // layout to fill the whole screen.
      if (AppSettings.getInstance(context).isFullScreenLock()) {
        layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        flag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // From Android O, apps can only add TYPE_APPLICATION_OVERLAY windows, so the chosen type
        // is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          layoutParams = new WindowManager.LayoutParams(
              WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
              flag |
                  WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                  WindowManager.LayoutParams.FLAG_DIM_BEHIND,
              PixelFormat.RGBA_8888);
        } else {
          layoutParams = new WindowManager.LayoutParams(
              WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
              layoutParamsType,
              flag |
                  WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                  WindowManager.LayoutParams.FLAG_DIM_BEHIND,
              PixelFormat.RGBA_8888);
        }
      } else {
        // Below Jelly Bean the window neither dims behind nor forces in-screen layout, and
        // FLAG_ALT_FOCUSABLE_IM is added.
        layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            layoutParamsType,
            flag | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            PixelFormat.RGBA_8888);
      }
      layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      layoutParams.gravity = Gravity.CENTER;
      layoutParams.x = 0;
      layoutParams.y = 0;
      // A failed addView is logged separately, leaving layoutParams set but the window not shown.
      try {
        windowManager.addView(rootView, layoutParams);
      } catch (Exception e) {
        Logger.logError(e);
      }
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Listens for call state, signal strength and service state; onDestroy stops all three.
   */
  private void registerPhoneListener() {
    try {
      phoneListener = new LockScreenPhoneListener();
      telephonyManager =
          (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(phoneListener,
          PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Builds the typeface only once; a missing or bad font asset falls back to the default typeface.
   */
  private void loadTypeface() {
    if (typeface == null) {
      try {
        if (fontName != null && !fontName.isEmpty())
          typeface = Typeface.createFromAsset(this.getAssets(), "fonts/" + fontName);
        else
          typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
      } catch (Exception e) {
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        Logger.logError(e);
      }
    }
  }

  /**
   * Found in rootView; any of them may be null if the inflated layout does not contain it.
   */
  private void findWidgets() {
    signalWidget = (SignalWidget) rootView.findViewById(R.id.signal_widget);
    dataWidget = (DataWidget) rootView.findViewById(R.id.dataWidget);
    bluetoothWidget = (BluetoothWidget) rootView.findViewById(R.id.bluetoothWidget);
  }

  /**
   * setup time view with font and all...
   */
  private void setupTimeArea(ViewGroup rootView) {
    // Applies the typeface and colors to the clock and starts the ticker, or hides both texts when
    // the time is turned off.
    if (rootView != null) {
      timeArea = (RelativeLayout) rootView.findViewById(R.id.timeArea);
      hourMinuteText = (TextView) rootView.findViewById(R.id.hourMinute);
      fullDateText = (TextView) rootView.findViewById(R.id.fullDate);

      try {
        loadTypeface();
        fullDateText.setTypeface(typeface);
        hourMinuteText.setTypeface(typeface);
      } catch (Exception e) {
        Logger.logError(e);
      }
      //if the time is visible
      if (AppSettings.getInstance(context).isTimeVisible()) {
        hourMinuteText.setTextColor(AppSettings.getInstance(context).getTimeColor());
        fullDateText.setTextColor(AppSettings.getInstance(context).getDateColor());
        // Removes any earlier ticker so two update loops never run at once.
        if (timeTicker != null)
          handler.removeCallbacks(timeTicker);
        timeTicker = new Runnable() {
          public void run() {
            updateTime();
            long now = SystemClock.uptimeMillis();
            // Each run reschedules itself at the next whole second of uptime; for example at
            // 12,345 ms it waits 655 ms and runs at 13,000.
            long beforeNextSecond = 1000 - (now % 1000);
            long next = now + beforeNextSecond;
            // schedule the next one at the start of the next second
            handler.postAtTime(timeTicker, next);
          }
        };
        // The first run comes 500 ms after setup, and later runs align to whole seconds.
        handler.postDelayed(timeTicker, 500);
      } else {
        // INVISIBLE keeps the space the texts take up in the layout, unlike GONE.
        hourMinuteText.setVisibility(View.INVISIBLE);
        fullDateText.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Finds the two texts on the pattern page and gives them the loaded typeface, so loadTypeface
   * must have run before this.
   */
  private void setupPatternPage() {
    customText = (TextView) patternPage.findViewById(R.id.custom_text);
    wrongPassText = (TextView) patternPage.findViewById(R.id.wrong_pass_text);
    //setup font
    try {
      customText.setTypeface(typeface);
      wrongPassText.setTypeface(typeface);
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Hides the overlay while a call rings, shows it again once the phone is idle, and feeds signal
   * and operator data to signalWidget.
   */
  class LockScreenPhoneListener extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
      super.onCallStateChanged(state, phoneNumber);
      try {
        Logger.log("onCallStateChanged " + state);
        switch (state) {
          // Idle after a call brings the lock screen back.
          case TelephonyManager.CALL_STATE_IDLE: // no call anymore
            try {
              if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
              }
            } catch (Exception e) {
              break;
            }
            break;
          // Hiding on ring keeps the overlay from covering the incoming call screen.
          case TelephonyManager.CALL_STATE_RINGING: // incoming call ringing
            if (rootView != null) {
              rootView.setVisibility(View.GONE);
            }
            break;
          // Off-hook only updates the flag and leaves visibility as it was.
          case TelephonyManager.CALL_STATE_OFFHOOK: // call in progress
            notInCall = false;
            break;
          default:
            break;
        }
      } catch (Exception e) {
        Logger.logError(e);
      }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
      super.onSignalStrengthsChanged(signalStrength);
      try {
        if (signalWidget != null) {
          // CDMA phones report dBm and GSM phones report the GSM signal level; the phone type is
          // passed along so the widget can read the value correctly. Other phone types are
          // ignored.
          if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            int signalStrengthValue = signalStrength.getCdmaDbm();
            signalWidget.setSignalStrength(signalStrengthValue, TelephonyManager.PHONE_TYPE_CDMA);
          } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            int signalStrengthValue = signalStrength.getGsmSignalStrength();
            signalWidget.setSignalStrength(signalStrengthValue, TelephonyManager.PHONE_TYPE_GSM);
          }
        }
      } catch (Exception e) {
        Logger.logError(e);
      }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
      // The operator name is shown only when the SIM is ready.
      if (signalWidget != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
        signalWidget.setOperatorName(telephonyManager.getNetworkOperatorName());
      }
    }
  }
}
