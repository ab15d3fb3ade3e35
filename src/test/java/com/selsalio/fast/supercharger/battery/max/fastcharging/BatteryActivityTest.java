/*
 * Robolectric tests of the battery screen inside MainActivity. Each test first fixes the device
 * state: the sticky battery broadcast, the available memory, and the settings and radios that feed
 * the discharge estimate. It then opens the screen through Launch, which waits for the wheel
 * threads to stop. Assertions read texts, visibility and the wheels' progress. Broadcasts sent
 * later in a test update the screen that is already open, because Launch.battery idles the main
 * looper to deliver them.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Launch.main returns only after both wheels have stopped turning, so progress and texts are
     * final when a test reads them.
     */
    private MainActivity open() throws InterruptedException {
        return Launch.main(new Intent(app, MainActivity.class));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelTemperatureVoltageAndRamOnTheWheels() throws InterruptedException, IOException {
        // A temperature of 312 is in tenths of a degree, shown as "31.2". A voltage of 4200 is in
        // millivolts, shown as "4.2V".
        Launch.battery(57, 312, 4200, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // A quarter of the memory free, in whole MB as the screen counts it.
        float totalMb = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "")) / 1024;
        long freeMb = (long) totalMb / 4;
        // freeMb is turned back into bytes, because the screen reads MemoryInfo.availMem.
        Launch.memory(freeMb * 1048576);
        MainActivity main = open();

        assertEquals("57%", text(main, R.id.batteyPrcent));
        assertEquals("31.2", text(main, R.id.tempTxt));
        assertEquals("4.2V", text(main, R.id.voltageTxt));
        // 57 percent of 360 degrees is 205.2, which rounds to 205.
        assertEquals(205, ((ProgressWheel) main.findViewById(R.id.batteryPercentage)).progress);
        // For example, a total of 8000 MB with 2000 MB free gives 75 percent used and 270 degrees.
        // The label is then round(270 / 3.6), which is "75%".
        int ramDegrees = Math.round((totalMb - freeMb) * 100 / totalMb * 3.6f);
        assertEquals(ramDegrees, ((ProgressWheel) main.findViewById(R.id.RamProgress)).progress);
        assertEquals(Math.round(ramDegrees / 3.6) + "%", text(main, R.id.ramPercentage));
    }

    @Test
    public void aLevelThatArrivesAfterTheWheelPassedItStillStopsTheWheel() throws InterruptedException {
        // The activity is built directly, not through Launch.main, so the wheel threads are still
        // running when the battery level arrives.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 200 ms gives the wheel time to pass 1 percent, or 3.6 degrees, before the level is
        // broadcast.
        Thread.sleep(200);
        Launch.battery(1, 300, 3500, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Launch.settle();
        // Even though the wheel has already passed the target, it must stop short of a full
        // circle.
        assertTrue(((ProgressWheel) main.findViewById(R.id.batteryPercentage)).progress < 360);
    }

    @Test
    public void chargingShowsTimeToFullThenBatteryFull() throws InterruptedException {
        // From 40 percent, 1 h 30 to full means 1.5 minutes per remaining percent: 60 × 1.5 is 90
        // minutes.
        Launch.battery(40, 300, 4100, BatteryManager.BATTERY_STATUS_CHARGING, 1);
        MainActivity main = open();
        assertEquals(app.getString(R.string.chargeTime), text(main, R.id.timeleft));
        assertEquals("01", text(main, R.id.tvremaininghour));
        assertEquals("30", text(main, R.id.remainMinuts1));
        // An exact hour hides the minutes; under an hour they show again.
        Launch.battery(60, 300, 4100, BatteryManager.BATTERY_STATUS_CHARGING, 1);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.remainMinuts1).getVisibility());
        Launch.battery(80, 300, 4100, BatteryManager.BATTERY_STATUS_CHARGING, 1);
        assertEquals("30", text(main, R.id.remainMinuts1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.remainMinuts1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.remainMinuts2).getVisibility());

        // A FULL status swaps the time-left label for the battery-full text.
        Launch.battery(100, 300, 4300, BatteryManager.BATTERY_STATUS_FULL, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainBatteryFullTxt).getVisibility());
        assertEquals(app.getString(R.string.batteryfull), text(main, R.id.mainBatteryFullTxt));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.timeleft).getVisibility());

        // Dropping back to charging below 100 must undo that swap.
        Launch.battery(99, 300, 4300, BatteryManager.BATTERY_STATUS_CHARGING, 1);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mainBatteryFullTxt).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.timeleft).getVisibility());
    }

    @Test
    public void dischargeEstimateFollowsTheDeviceState() throws InterruptedException {
        // Every drain source except Wi-Fi is switched off, so that only Wi-Fi changes the
        // estimate.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The same level is broadcast again after each change, because the estimate is recomputed
        // only when a broadcast arrives.
        Launch.battery(50, 300, 3900, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        MainActivity main = open();
        // 50 × 14 − 50 (Wi-Fi) = 650 minutes, 10.83 hours: 10 h 50.
        assertEquals(app.getString(R.string.remaining), text(main, R.id.timeleft));
        assertEquals("10", text(main, R.id.tvremaininghour));
        assertEquals("50", text(main, R.id.remainMinuts1));

        // Bluetooth takes 30 minutes more: 620 minutes, 10.33 hours.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Launch.battery(50, 300, 3900, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("10", text(main, R.id.tvremaininghour));
        assertEquals("20", text(main, R.id.remainMinuts1));
    }

    @Test
    public void colorThemeColoursTheBatteryWheelAndLabels() throws InterruptedException {
        Launch.battery(57, 312, 4200, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        MainActivity main = open();
        // The battery screen is a fragment of MainActivity, so it is found through the support
        // fragment manager.
        BatteryActivity battery = (BatteryActivity) main.getSupportFragmentManager().findFragmentById(R.id.batteryFragment);
        battery.AllElementForColorTheme(Color.RED);

        // One call must reach the wheel's bar paint, the text colours and a view's background
        // colour.
        assertEquals(Color.RED, ((ProgressWheel) main.findViewById(R.id.batteryPercentage)).barPaint.getColor());
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.textView3)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.tempTxt)).getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) main.findViewById(R.id.textView2).getBackground()).getColor());
    }

    @Test
    public void batteryUsageOpensTheSystemScreenWhereThereIsOne() throws InterruptedException {
        Launch.battery(57, 312, 4200, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        MainActivity main = open();
        // No activity handles the power usage intent yet, so the click must start nothing.
        main.findViewById(R.id.batteryUsage).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent usage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // Registering a resolver makes the intent resolvable, and the same click then starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usage, new ResolveInfo());
        main.findViewById(R.id.batteryUsage).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsButtonOpensSettingsAndItsBackRowClosesThem() throws InterruptedException {
        Launch.battery(57, 312, 4200, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        MainActivity main = open();
        main.findViewById(R.id.settingsButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // The settings screen is built from the intent that was actually started, so it opens the
        // way the button would open it.
        SettingActivity settings = org.robolectric.Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settings.findViewById(R.id.backlay).performClick();
        assertEquals(true, settings.isFinishing());
    }
}
