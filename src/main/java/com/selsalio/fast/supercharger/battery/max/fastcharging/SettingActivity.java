/*
 * Settings screen that shows saved preferences as toggles and tick marks, and writes the opposite
 * value back whenever a row is tapped. Some rows also start or stop NotificationService or
 * BatteryFullService. The fast charging row opens a dialog that flips the stored
 * "PowerSaverModeOn" flag and registers batteryInfoReceiver. On each battery broadcast, that
 * receiver calls Utills to switch the mode on when plugged in or off when unplugged, steered by
 * the Utills.modeStateCheck preference and the write-settings permission. batteryChangeReceiver,
 * registered in onResume, keeps chkConnectionStatus current, and the battery-full toggle reads it.
 * pref and editor are set in onCreate, and every click handler and receiver depends on them.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.facebook.ads.NativeAdLayout;

/**
 * Activity acting as its own click listener, so onClick routes every tappable row by view id. Both
 * battery receivers are inner objects that write to this instance's fields.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    private RelativeLayout BatteryFastChargingModeLay;
    private RelativeLayout BatteryFullSoundLay;
    private RelativeLayout BatteryFullReminderLay;
    private ToggleButton BatteryFullReminderToggle;
    private ToggleButton BatteryFullToggle;
    private RelativeLayout BlueGreyLay;
    private ImageView BlueGreytickImg;
    private RelativeLayout BlueLay;
    private ImageView BluetickImg;
    private RelativeLayout BrownLay;
    private ImageView BrowntickImg;
    private ToggleButton ChargeConnectToggle;
    private RelativeLayout ChargingCompleteRingLay;
    private ToggleButton ChargingCompleteRingToggle;
    private RelativeLayout ChargeConnectSoundLay;
    private RelativeLayout DeepPurpleLay;
    private ImageView DeepPurpletickImg;
    private ImageView FastChargingModeTickImg;
    private RelativeLayout GreenLay;
    private ImageView GreentickImg;
    private RelativeLayout GreyLay;
    private ImageView GreytickImg;
    private RelativeLayout IndigoLay;
    private ImageView IndigotickImg;
    private RelativeLayout LimeLay;
    private ImageView LimetickImg;
    private RelativeLayout PurpleLay;
    private ImageView PurpletickImg;
    private RelativeLayout ShowChargingToastLay;
    private ToggleButton ShowChargingToastToggle;
    private RelativeLayout TealLay;
    private ImageView TealtickImg;
    private RelativeLayout aboutLay;
    LinearLayout adContainer;
    private RelativeLayout backLay;
    RelativeLayout bannerAdLay;
    private RelativeLayout chargingNotifyLay;
    int count;
    private ToggleButton chargingnotifyToggle;
    Context context;
    Dialog dialog;
    RelativeLayout dummyBannerContainer;
    SharedPreferences.Editor editor;
    private RelativeLayout feedbacklay;
    private RelativeLayout fifteenPercentlay;
    private RelativeLayout header;
    private RelativeLayout headerLay;
    private RelativeLayout killTaskBackgroundOpenAppLay;
    private ToggleButton killTaskBackgroundOpenAppToggle;
    private String release;
    private String model;
    private RelativeLayout morelay;
    NativeAdLayout nativeAdContainer;
    private RelativeLayout nativeContainerLay;
    private RelativeLayout nativeDummyContainer;
    private RelativeLayout nonelay;
    private RelativeLayout openAppAtChargeConnectLay;
    private ToggleButton openAppAtChargeConnectToggle;
    SharedPreferences pref;
    private RadioButton radio10;
    private RadioButton radio15;
    private RadioButton radio20;
    private RadioButton radio25;
    private RadioButton radio30;
    private RadioButton radiononne;
    private RelativeLayout rateLay;
    private int tempUnit;
    private RelativeLayout tenPercentlay;
    private RelativeLayout thirtyperclay;
    private RelativeLayout twentyPercentlay;
    private RelativeLayout twentyfivePercentlay;
    private boolean val;
    /**
     * Becomes 1 after batteryInfoReceiver first shows the permission dialog while plugged in.
     * Later broadcasts in the same activity instance then return without prompting again.
     */
    public int checkValNum = 0;
    /**
     * Starts at 0 until the first battery broadcast arrives. After that it is 1 for AC or USB
     * power and 2 for anything else. onClick only starts or stops BatteryFullService when it is 1.
     */
    public int chkConnectionStatus = 0;
    int retryCount = 0;
    public static int powerSaverMode = 1;
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onResume delivers the
     * current state at once. chkConnectionStatus is set right away rather than at the next battery
     * change.
     */
    BroadcastReceiver batteryChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isCharging = true;
            // Missing EXTRA_PLUGGED defaults to -1, which counts as not charging. Only AC and USB
            // count as charging: a value of 2 (USB) sets 1, while wireless (4) sets 2.
            if (!(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB)) {
                isCharging = false;
            }
            if (isCharging) {
                SettingActivity.this.chkConnectionStatus = 1;
            } else {
                SettingActivity.this.chkConnectionStatus = 2;
            }
        }
    };

    /**
     * Registered only from the fast charging dialog's confirm button. Because battery broadcasts
     * repeat on every level or state change, the Utills.modeStateCheck preference decides whether
     * anything is done. If charging and the flag is false, the mode is switched on. If unplugged
     * and the flag is true, it is switched off. In every other case the broadcast is ignored.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        private float voltage;

        public void onReceive(Context context, Intent intent) {
            boolean isCharging = true;
            if (!(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB)) {
                isCharging = false;
            }
            if (isCharging) {
                if (!SettingActivity.this.pref.getBoolean(Utills.modeStateCheck, false)) {
                    // From Android M on, writing system settings needs the user to grant
                    // WRITE_SETTINGS, checked with Settings.System.canWrite. Below M the call is
                    // made directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(context)) {
                            Utills.PowersavingModeOn(context);
                            return;
                        } else if (SettingActivity.this.checkValNum == 0) {
                            SettingActivity.this.dialogPermissionFun(context);
                            SettingActivity.this.checkValNum = 1;
                            return;
                        } else {
                            return;
                        }
                    }
                    // Reached only below Android M, where no runtime write-settings check exists.
                    Utills.PowersavingModeOn(context);
                } else {
                    return;
                }
            } else if (SettingActivity.this.pref.getBoolean(Utills.modeStateCheck, false)) {
                // The unplugged path has no checkValNum guard. While the permission is missing,
                // each broadcast that reaches this branch shows the dialog again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(context)) {
                        Utills.PowersavingModeOFF(context);
                    } else {
                        SettingActivity.this.dialogPermissionFun(context);
                    }
                } else {
                    Utills.PowersavingModeOFF(context);
                }
            } else {
                return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pref and editor must exist before any receiver is registered or any row is clicked,
        // since all of them read or write through these two fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        backLay = findViewById(R.id.backlay);
        rateLay = findViewById(R.id.RateUslay);
        aboutLay = findViewById(R.id.aboutuslay);
        morelay = findViewById(R.id.moreappsLay);

        feedbacklay = findViewById(R.id.feedbackLay);


        BatteryFastChargingModeLay = findViewById(R.id.SmartPowerSavingModeLay);
        killTaskBackgroundOpenAppLay = findViewById(R.id.killTaskLockOpenLay);
        openAppAtChargeConnectLay = findViewById(R.id.openappchargeConnectLay);


        chargingNotifyLay = findViewById(R.id.chargingnotifyLay);
        ChargeConnectSoundLay = findViewById(R.id.chargeConnectSound);
        BatteryFullSoundLay = findViewById(R.id.batterfullSound);
        ShowChargingToastLay = findViewById(R.id.ShowChargingToastLay);
        BatteryFullReminderLay = findViewById(R.id.BatteryFullReminderLay);
        ChargingCompleteRingLay = findViewById(R.id.ChargingCompleteRingLay);


        FastChargingModeTickImg = findViewById(R.id.ModeChkImg);

        BatteryFullToggle = findViewById(R.id.batteryFullToggle);
        ChargeConnectToggle = findViewById(R.id.chargeConnectToggle);
        chargingnotifyToggle = findViewById(R.id.chargingnotifyToggle);
        killTaskBackgroundOpenAppToggle = findViewById(R.id.killTaskLockOpenToogle);
        openAppAtChargeConnectToggle = findViewById(R.id.openappchargeConnectToogle);

        ShowChargingToastToggle = findViewById(R.id.ShowChargingToastToggle);
        BatteryFullReminderToggle = findViewById(R.id.BatteryFullReminderToggle);
        ChargingCompleteRingToggle = findViewById(R.id.ChargingCompleteRingToggle);


        headerLay = findViewById(R.id.header);


        backLay.setOnClickListener(this);
        rateLay.setOnClickListener(this);
        aboutLay.setOnClickListener(this);
        morelay.setOnClickListener(this);
        feedbacklay.setOnClickListener(this);
        BatteryFastChargingModeLay.setOnClickListener(this);
        killTaskBackgroundOpenAppLay.setOnClickListener(this);
        openAppAtChargeConnectLay.setOnClickListener(this);

        ShowChargingToastLay.setOnClickListener(this);
        BatteryFullSoundLay.setOnClickListener(this);
        ChargeConnectSoundLay.setOnClickListener(this);
        chargingNotifyLay.setOnClickListener(this);
        BatteryFullReminderLay.setOnClickListener(this);
        ChargingCompleteRingLay.setOnClickListener(this);


        // On Android O and later these eight rows are hidden. Their toggles below are still loaded
        // from preferences, so the stored values stay as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            killTaskBackgroundOpenAppLay.setVisibility(View.GONE);
            openAppAtChargeConnectLay.setVisibility(View.GONE);

            chargingNotifyLay.setVisibility(View.GONE);
            ChargeConnectSoundLay.setVisibility(View.GONE);
            BatteryFullSoundLay.setVisibility(View.GONE);
            ShowChargingToastLay.setVisibility(View.GONE);
            BatteryFullReminderLay.setVisibility(View.GONE);
            ChargingCompleteRingLay.setVisibility(View.GONE);


        } else {

            killTaskBackgroundOpenAppLay.setVisibility(View.VISIBLE);
            openAppAtChargeConnectLay.setVisibility(View.VISIBLE);

            chargingNotifyLay.setVisibility(View.VISIBLE);
            ChargeConnectSoundLay.setVisibility(View.VISIBLE);
            BatteryFullSoundLay.setVisibility(View.VISIBLE);
            ShowChargingToastLay.setVisibility(View.VISIBLE);
            BatteryFullReminderLay.setVisibility(View.VISIBLE);
            ChargingCompleteRingLay.setVisibility(View.VISIBLE);
        }


        // Mode state is stored as an int: 1 means on and shows the tick. Any other value,
        // including the default 0, hides it.
        if (pref.getInt("PowerSaverModeOn", 0) == 1) {
            FastChargingModeTickImg.setVisibility(View.VISIBLE);
        } else {
            FastChargingModeTickImg.setVisibility(View.INVISIBLE);
        }


        // Each toggle mirrors one preference key. The same key string must be used here and in the
        // matching onClick case, or the shown state and the saved state drift apart.
        if (pref.getBoolean("chargecomplete", false)) {
            ChargingCompleteRingToggle.setChecked(true);
        } else {
            ChargingCompleteRingToggle.setChecked(false);
        }


        if (pref.getBoolean("BatteryfullReminder", false)) {
            BatteryFullReminderToggle.setChecked(true);
        } else {
            BatteryFullReminderToggle.setChecked(false);
        }

        if (pref.getBoolean("showchargetoast", false)) {
            ShowChargingToastToggle.setChecked(true);
        } else {
            ShowChargingToastToggle.setChecked(false);
        }


        if (pref.getBoolean("batteryfull", false)) {
            BatteryFullToggle.setChecked(true);
        } else {
            BatteryFullToggle.setChecked(false);
        }


        // Unlike the other keys, "chargeConnect" and "openAppAtChargeConnect" default to true. On
        // a fresh install these two toggles appear checked before anything is saved.
        if (pref.getBoolean("chargeConnect", true)) {
            ChargeConnectToggle.setChecked(true);
        } else {
            ChargeConnectToggle.setChecked(false);
        }
        if (pref.getBoolean("presistantnofi", false)) {
            chargingnotifyToggle.setChecked(true);
        } else {
            chargingnotifyToggle.setChecked(false);
        }
        if (pref.getBoolean("openAppAtChargeConnect", true)) {
            openAppAtChargeConnectToggle.setChecked(true);
        } else {
            openAppAtChargeConnectToggle.setChecked(false);
        }


        if (pref.getBoolean("killtaskopenlock", false)) {
            killTaskBackgroundOpenAppToggle.setChecked(true);
        } else {
            killTaskBackgroundOpenAppToggle.setChecked(false);
        }

        bannerAdLay = findViewById(R.id.bannerAdLay);
        dummyBannerContainer = findViewById(R.id.dummy_banner_container);
        adContainer = findViewById(R.id.banner_container);


        // Ads are requested only when Utills reports a network; otherwise the banner area is
        // removed with GONE so it takes no space.
        if (Utills.isNetworkConnected(context)) {
            bannerAdLay.setVisibility(View.VISIBLE);
            Utills.showFbBannerAd(context, adContainer, dummyBannerContainer, bannerAdLay);

            // An interstitial load is started only when the shared Utills.interstitialAd object
            // exists but is not yet loaded. If it is null, nothing is loaded here.
            if (Utills.interstitialAd != null && !Utills.interstitialAd.isAdLoaded()) {
                Utills.forLoadInterstitial(context);

            }
        } else {
            bannerAdLay.setVisibility(View.GONE);

        }


        nativeContainerLay = findViewById(R.id.nativeContainerLay);
        nativeAdContainer = findViewById(R.id.native_ad_container);

        nativeDummyContainer = findViewById(R.id.native_dummy_container);
        // The native ad area follows the same network rule as the banner, with its own container
        // and placeholder views.
        if (Utills.isNetworkConnected(context)) {
            nativeContainerLay.setVisibility(View.VISIBLE);
            Utills.loadNativeAd(context, nativeAdContainer, nativeDummyContainer, nativeContainerLay);
        } else {
            nativeContainerLay.setVisibility(View.GONE);

        }

    }


    /**
     * Every toggle row works the same way: it reads the toggle's current checked state, sets the
     * opposite, and stores that value under the row's key. commit() writes synchronously, so the
     * value is saved before the handler returns.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.backlay:

                finish();

                break;

            case R.id.BatteryFullReminderLay:

                if (BatteryFullReminderToggle.isChecked()) {
                    BatteryFullReminderToggle.setChecked(false);
                    editor.putBoolean("BatteryfullReminder", false);
                    editor.commit();
                } else {
                    BatteryFullReminderToggle.setChecked(true);
                    editor.putBoolean("BatteryfullReminder", true);
                    editor.commit();
                }

                break;


            case R.id.ChargingCompleteRingLay:

                if (ChargingCompleteRingToggle.isChecked()) {
                    ChargingCompleteRingToggle.setChecked(false);
                    editor.putBoolean("chargecomplete", false);
                    editor.commit();
                } else {
                    ChargingCompleteRingToggle.setChecked(true);
                    editor.putBoolean("chargecomplete", true);
                    editor.commit();
                }

                break;


            case R.id.ShowChargingToastLay:

                if (ShowChargingToastToggle.isChecked()) {
                    ShowChargingToastToggle.setChecked(false);
                    editor.putBoolean("showchargetoast", false);
                    editor.commit();
                } else {
                    ShowChargingToastToggle.setChecked(true);
                    editor.putBoolean("showchargetoast", true);
                    editor.commit();
                }

                break;


            case R.id.RateUslay:

                // Opens the URL from the app_url string resource with whatever app handles
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_url))));

                break;

            case R.id.aboutuslay:

                aboutDialog();


                break;

            case R.id.moreappsLay:


                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_apps))));


                break;



            case R.id.feedbackLay:

                // Any exception while building or launching the email intent, such as no app
                // handling ACTION_SEND, is caught and replaced by a long toast.
                try {

                    // The subject ends with "[model-release]", e.g. "[Pixel 5-13]".
                    release = Build.VERSION.RELEASE;
                    model = Build.MODEL;


                    Intent email = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the share targets to apps that declare email
                    // handling.
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                    email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject) + "[" + model + "-" + release + "]");
                    // The body is left empty; only the recipient from the email string resource
                    // and the subject are filled in.
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(email);
                } catch (Exception e) {
                    Toast.makeText(context, "Please Install app for email", Toast.LENGTH_LONG).show();

                }


                break;


            case R.id.SmartPowerSavingModeLay:

                dialogforFastChargingMode();
                break;


            case R.id.chargingnotifyLay:

                // When turning on, the service is started before the flag is saved. When turning
                // off, the flag is saved first and then the service is stopped.
                if (chargingnotifyToggle.isChecked()) {
                    chargingnotifyToggle.setChecked(false);
                    editor.putBoolean("presistantnofi", false);
                    editor.commit();
                    stopService(new Intent(context, NotificationService.class));
                } else {
                    startService(new Intent(context, NotificationService.class));

                    chargingnotifyToggle.setChecked(true);
                    editor.putBoolean("presistantnofi", true);
                    editor.commit();
                }

                break;

            case R.id.openappchargeConnectLay:

                if (openAppAtChargeConnectToggle.isChecked()) {
                    openAppAtChargeConnectToggle.setChecked(false);
                    editor.putBoolean("openAppAtChargeConnect", false);
                    editor.commit();
                } else {
                    openAppAtChargeConnectToggle.setChecked(true);
                    editor.putBoolean("openAppAtChargeConnect", true);
                    editor.commit();
                }

                break;


            case R.id.batterfullSound:

                // The flag is always saved, but the service is only touched while
                // chkConnectionStatus is 1. If no battery broadcast has arrived yet (0) or the
                // device is not on AC or USB (2), only the preference changes.
                if (BatteryFullToggle.isChecked()) {
                    BatteryFullToggle.setChecked(false);
                    editor.putBoolean("batteryfull", false);
                    editor.commit();
                    if (chkConnectionStatus == 1) {
                        context.stopService(new Intent(context, BatteryFullService.class));
                        // Along with stopping the service, notification id 0 is cancelled through
                        // the system NotificationManager.
                        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancel(0);
                    }
                } else {
                    BatteryFullToggle.setChecked(true);
                    editor.putBoolean("batteryfull", true);
                    editor.commit();
                    if (chkConnectionStatus == 1) {
                        context.startService(new Intent(context, BatteryFullService.class));
                    }
                }

                break;


            case R.id.chargeConnectSound:

                if (ChargeConnectToggle.isChecked()) {
                    ChargeConnectToggle.setChecked(false);
                    editor.putBoolean("chargeConnect", false);
                    editor.commit();
                } else {
                    ChargeConnectToggle.setChecked(true);
                    editor.putBoolean("chargeConnect", true);
                    editor.commit();
                }

                break;

            case R.id.killTaskLockOpenLay:


                if (killTaskBackgroundOpenAppToggle.isChecked()) {
                    killTaskBackgroundOpenAppToggle.setChecked(false);
                    editor.putBoolean("killtaskopenlock", false);
                    editor.commit();
                } else {
                    killTaskBackgroundOpenAppToggle.setChecked(true);
                    editor.putBoolean("killtaskopenlock", true);
                    editor.commit();
                }

                break;


        }
    }


    /**
     * Builds a title-less dialog from alert_aboutus, looks up two text views, and closes when its
     * continue button is tapped. The dialog is local, so each call creates a new one.
     */
    public void aboutDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialoglayout = inflater.inflate(R.layout.alert_aboutus, null);

        TextView AppVersionTxt;
        AppVersionTxt = dialoglayout.findViewById(R.id.textView2);


        TextView CompanyNameTxt;
        CompanyNameTxt = dialoglayout.findViewById(R.id.textView4);


        RelativeLayout AboutUsContinuelay = dialoglayout.findViewById(R.id.dialogButton);
        AboutUsContinuelay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(dialoglayout);
        dialog.show();

    }


    /**
     * The dialog is kept in the dialog field, which the confirm and cancel listeners close.
     * Touching outside does not dismiss it, so the user must pick a button.
     */
    public void dialogforFastChargingMode() {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        dialog.setCanceledOnTouchOutside(false);
        View dialoglayout = inflater.inflate(R.layout.power_saver_mode, null);
        RelativeLayout OnButton = dialoglayout.findViewById(R.id.dialogOnButton);
        RelativeLayout CancelButton = dialoglayout.findViewById(R.id.dialogButtonCancel);
        TextView onOffText = dialoglayout.findViewById(R.id.OnOffTxt);
        // The label names the action the confirm button will take: "ON" when the stored mode is 0,
        // otherwise "OFF".
        if (pref.getInt("PowerSaverModeOn", 0) == 0) {
            onOffText.setText("ON");
        } else {
            onOffText.setText("OFF");
        }
        OnButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The receiver is registered on every confirm, whether turning on or off. Because
                // ACTION_BATTERY_CHANGED is sticky, it runs immediately with the current plug
                // state. Example: turning on while plugged into USB on Android M or later with the
                // permission granted makes it call Utills.PowersavingModeOn right away.
                context.registerReceiver(SettingActivity.this.batteryInfoReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // Flips the stored int between 0 and 1, updating the tick image to match before
                // saving.
                if (pref.getInt("PowerSaverModeOn", 0) == 0) {
                    FastChargingModeTickImg.setVisibility(View.VISIBLE);
                    editor.putInt("PowerSaverModeOn", 1);
                    editor.commit();
                } else {
                    FastChargingModeTickImg.setVisibility(View.INVISIBLE);
                    editor.putInt("PowerSaverModeOn", 0);
                    editor.commit();
                    // The system mode is only reverted when Utills reports it as applied. If it
                    // was never applied, only the stored flag changes and the receiver is
                    // unregistered, so a later plug-in does not apply it.
                    if (pref.getBoolean(Utills.modeStateCheck, false)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.System.canWrite(context)) {
                                Utills.PowersavingModeOFF(context);
                                unregisterReceiver(batteryInfoReceiver);

                            } else {
                                // In this case the receiver is not unregistered here. It stays
                                // registered until onDestroy removes it.
                                dialogPermissionFun();
                            }
                        } else {
                            Utills.PowersavingModeOFF(context);
                            unregisterReceiver(batteryInfoReceiver);

                        }
                    } else {
                        unregisterReceiver(batteryInfoReceiver);
                    }

                }


                dialog.cancel();
            }
        });

        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        dialog.setContentView(dialoglayout);
        dialog.show();

    }

    /**
     * Opens the system write-settings screen for this package when the user taps ok. This variant
     * uses the activity's own context field.
     */
    public void dialogPermissionFun() {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog)).setTitle("Setting Permission").setMessage("You need to enable write setting to use mode")


                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The "package:" URI opens the permission page for this app directly
                        // instead of the full list of apps.
                        i.setData(Uri.parse("package:" + context.getPackageName()));
                        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the
                        // context is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }


                )

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog; nothing is stored, so the next trigger can
                    // prompt again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })

                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Registered on every resume, so chkConnectionStatus is refreshed whenever the screen
        // comes back to the foreground.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(batteryChangeReceiver, ifilter);


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // batteryChangeReceiver is always registered by the time the activity reaches onDestroy,
        // since onResume runs first, so it is unregistered without a guard.
        unregisterReceiver(batteryChangeReceiver);
        try {
            unregisterReceiver(batteryInfoReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered: the fast charging dialog was not confirmed, or it was turned off.
        }
    }

    /**
     * Overload called from batteryInfoReceiver with the context passed to onReceive. Its body
     * matches the no-argument version except for which context builds the dialog and launches
     * settings.
     */
    public void dialogPermissionFun(Context context) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog)).setTitle("Setting Permission").setMessage("You need to enable write setting to use mode")


                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here context is the parameter, which hides the activity field of the
                        // same name, so the package name and startActivity both use the receiver's
                        // context.
                        Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + context.getPackageName()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }


                }


                )

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })

                .show();
    }
}
