/*
 * Test helpers that set up the device state and drive the screens the way a device would, using
 * Robolectric shadows and the paused main looper. battery and memory must run before a screen
 * opens if that screen is to read those values when it starts. main and settle wait in real time
 * for BatteryActivity's worker threads, then run the main-thread work those threads posted.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the host does to start the app: the battery state, the splash, then the main screen. */
class Launch {

    /** Sends the sticky battery broadcast that the screens read. */
    static void battery(int level, int temperature, int voltage, int status, int plugged) {
        // The broadcast is sent as sticky, so receivers registered later still receive the last
        // state on registration.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Idling delivers the broadcast at once to receivers that are already registered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the memory that the device reports as available. */
    static void memory(long availableBytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availableBytes;
        // The shadow ActivityManager reports this MemoryInfo to every later getMemoryInfo call.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Runs the splash until it starts its next screen, and returns that intent. */
    static Intent splash() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advancing the looper clock by 5 seconds runs any delayed posts the splash has made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = null;
        // The loop polls for up to about 10 seconds of real time, because the work may be on other
        // threads. It returns null if nothing was started in that time.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the main screen and waits until both of its wheels have stopped. */
    static MainActivity main(Intent intent) throws InterruptedException {
        // setup runs create, start and resume, so the wheels start turning here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /** Waits until both wheels of the battery screen have stopped. */
    static void settle() throws InterruptedException {
        // Gives up after about 10 seconds, so a wheel that never stops cannot hang the test.
        for (int i = 0; i < 1000 && wheelsTurning(); i++) {
            Thread.sleep(10);
        }
        // This final idle runs the UI updates that the finished threads posted, such as the texts
        // and redraws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a thread still runs the battery screen's wheels (its inner Runnables). */
    private static boolean wheelsTurning() {
        // Scans the stack of every live thread. A frame whose class name starts with
        // BatteryActivity's name followed by "$" is one of its nested or anonymous classes still
        // at work.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(BatteryActivity.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
