/*
 * Process-wide helpers that read device state, keep the shared app lists and ad object, switch the
 * fast charging mode through the system settings, and load ads into views that the screens pass
 * in. All state is held in static fields, so every screen reads the same lists. PowersavingModeOn
 * and PowersavingModeOFF are meant to alternate. The first stores the user's screen settings in
 * the default preferences before overwriting them, and the second writes those saved values back.
 * The modeStateCheck flag records which of the two ran last.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdView;

import java.util.ArrayList;

/**
 * Static helpers that the screens share: device state for the discharge estimate, the app lists,
 * the fast charging mode and the ads.
 */
public class Utills {

    /**
     * Null until forLoadInterstitial runs, and each call replaces the previous object.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Shared by the screens. duplicateCheck is the helper that keeps one item per package in such
     * a list.
     */
    public static ArrayList<RunningItem> mApps = new ArrayList<RunningItem>();
    /**
     * InstallApp clears the list and then fills it again, so it holds only the result of the
     * latest call.
     */
    public static ArrayList<ApplicationInfo> installAppList = new ArrayList<ApplicationInfo>();
    /** Minutes of drain that the discharge estimate subtracts. */
    public static double timedrain, heavyapp, counter, heavyappcounter;
    /** Preference key: true while the fast charging mode is applied to the system settings. */
    public static String modeStateCheck = "modeStateCheck";

    /**
     * Preference keys under which PowersavingModeOn keeps the values it overwrites, and from which
     * PowersavingModeOFF reads them back.
     */
    private static final String SAVED_BRIGHTNESS = "savedBrightness";
    private static final String SAVED_BRIGHTNESS_MODE = "savedBrightnessMode";
    private static final String SAVED_TIMEOUT = "savedScreenTimeout";

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as not connected.
        return info != null && info.isConnected();
    }

    public static AudioManager SoundModeStatus(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** 1 when the screen brightness mode is automatic, else 0. */
    public static int AutoBrightnessCheck(Context context) {
        // A device that lacks the setting falls back to manual, which gives 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static NetworkInfo WifiStatus(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    public static BluetoothAdapter BluetoothStatus() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static LocationManager GPSStatus(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isMobileDataEnable(Context context) {
        // Reads the global "mobile_data" value. A missing value counts as off.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }

    public static boolean AirPlaneModeStatus(Context context) {
        // Any non-zero value means airplane mode is on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Splits the "%.2f" hours text at its '.', so "11.67" gives {"11", "67"}. */
    public static String[] splitAtPoint(String hours) {
        // split takes a regular expression, so the dot is escaped. An unescaped "." would match
        // every character and leave an empty array. Text without a dot comes back as a one-element
        // array.
        return hours.split("\\.");
    }

    /** 1 when no item of the list has this package, else 0. */
    public static int duplicateCheck(ArrayList<RunningItem> list, String packageName) {
        // packageName must not be null, because equals is called on it. An empty list always gives
        // 1.
        for (RunningItem item : list) {
            if (packageName.equals(item.getPak())) {
                return 0;
            }
        }
        return 1;
    }

    public static void InstallApp(Context context) {
        installAppList.clear();
        // A flags value of 0 requests no extra metadata for each application.
        installAppList.addAll(context.getPackageManager().getInstalledApplications(0));
    }

    /**
     * Applies the fast charging mode: saves the screen brightness, its mode and the screen-off
     * timeout, then sets a low manual brightness and a short timeout.
     */
    public static void PowersavingModeOn(Context context) {
        // The current values are read and committed before anything is written, so the saved copy
        // holds the user's own settings. The method must not run a second time before
        // PowersavingModeOFF, or that second call would save the mode's own values over them.
        ContentResolver resolver = context.getContentResolver();
        // commit writes synchronously, so the saved values are stored before the system settings
        // change. The fallbacks of 128 and 60000 apply only when a setting is missing.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(SAVED_BRIGHTNESS, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128))
                .putInt(SAVED_BRIGHTNESS_MODE, AutoBrightnessCheck(context))
                .putInt(SAVED_TIMEOUT, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000))
                .putBoolean(modeStateCheck, true)
                .commit();
        // Manual mode is set first, because in automatic mode the system adjusts the brightness
        // itself. The values are 30 on the 0 to 255 brightness scale and 15000 ms, or 15 seconds,
        // of timeout. Writing system settings needs the WRITE_SETTINGS grant, and without it
        // putInt throws a SecurityException.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 30);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
    }

    /** Reverts the fast charging mode to the settings that PowersavingModeOn saved. */
    public static void PowersavingModeOFF(Context context) {
        ContentResolver resolver = context.getContentResolver();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallbacks match those used in PowersavingModeOn, and the mode falls back to 0, which
        // is manual. For example, saved values of 200, automatic and 60000 are written back
        // exactly.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, pref.getInt(SAVED_BRIGHTNESS, 128));
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, pref.getInt(SAVED_BRIGHTNESS_MODE, 0));
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, pref.getInt(SAVED_TIMEOUT, 60000));
        // The flag is cleared only after all three settings have been restored.
        pref.edit().putBoolean(modeStateCheck, false).commit();
    }

    /** Loads a banner into adContainer: a loaded ad hides the placeholder, a failed one the whole area. */
    public static void showFbBannerAd(Context context, LinearLayout adContainer, final RelativeLayout dummyBannerContainer,
                                      final RelativeLayout bannerAdLay) {
        // The ad view goes into the container before loading starts, so it shows on its own once
        // the ad arrives. adContainer and the two layouts passed in must belong to the current
        // screen.
        AdView adView = new AdView(context, context.getString(R.string.fb_banner_id));
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Utills", "Banner ad failed: " + adError.getErrorMessage());
                // On an error the whole banner area is hidden, placeholder included, so no empty
                // slot is left.
                bannerAdLay.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the placeholder is hidden, which leaves the loaded ad view visible in
                // adContainer.
                dummyBannerContainer.setVisibility(View.GONE);
            }
        });
        adView.loadAd();
    }

    public static void forLoadInterstitial(Context context) {
        // Only starts the load. Nothing here shows the ad.
        interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_id));
        interstitialAd.loadAd();
    }

    /** Loads a native ad into nativeAdLayout: a loaded ad hides the placeholder, a failed one the whole area. */
    public static void loadNativeAd(final Context context, final NativeAdLayout nativeAdLayout,
                                    final RelativeLayout nativeDummyContainer, final RelativeLayout nativeContainerLay) {
        // Declared final so the listener can render this same ad once it loads.
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Utills", "Native ad failed: " + adError.getErrorMessage());
                nativeContainerLay.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The view is rendered only after loading, because the native template needs the
                // loaded ad's content.
                nativeAdLayout.addView(NativeAdView.render(context, nativeAd));
                nativeDummyContainer.setVisibility(View.GONE);
            }
        });
        nativeAd.loadAd();
    }
}
