/*
 * Runs the app on Robolectric from the command line. It sets memory and battery through Launch
 * before opening the splash, then reads the main screen's text views.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (mvn -q test -Dtest=StartApp): gives the device a battery state (-Dlevel,
 * -Dtemperature, -Dvoltage, -Dstatus, -Dplugged) and this machine's free memory, opens SplashActivity, follows it into
 * MainActivity and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException, IOException {
        // Reads the host's /proc/meminfo, so this works only on Linux; elsewhere Files throws
        // NoSuchFileException.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                // The value is in kB: "MemAvailable: 8000000 kB" keeps the digits 8000000, and
                // times 1024 gives bytes. Without that line, memory is never set.
                Launch.memory(Long.parseLong(line.replaceAll("\\D", "")) * 1024);
            }
        }
        // Integer.getInteger reads -D properties and falls back to the default when a property is
        // absent or not a number. In BatteryManager's units, 312 is 31.2 degrees C and 4200 is 4.2
        // V.
        Launch.battery(Integer.getInteger("level", 57), Integer.getInteger("temperature", 312),
                Integer.getInteger("voltage", 4200),
                Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING), Integer.getInteger("plugged", 0));
        Intent next = Launch.splash();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        MainActivity main = Launch.main(next);
        System.out.println("Battery " + text(main, R.id.batteyPrcent) + ", temperature " + text(main, R.id.tempTxt)
                + text(main, R.id.textView7) + ", voltage " + text(main, R.id.voltageTxt));
        System.out.println(text(main, R.id.timeleft) + ": " + text(main, R.id.tvremaininghour) + text(main, R.id.remainingHour2)
                + text(main, R.id.remainMinuts1) + text(main, R.id.remainMinuts2));
        System.out.println("RAM " + text(main, R.id.ramPercentage));
    }

    /**
     * Throws NullPointerException for an id not in the layout, or ClassCastException for a view
     * that is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
