/*
 * Robolectric tests of SettingActivity and the two services it controls. Each test opens the
 * screen fresh, clicks rows, and checks the stored preferences, the started or stopped services,
 * the dialogs and the system settings. The fast charging tests use Launch.battery to plug and
 * unplug the device. SettingActivity listens for these broadcasts and applies or restores the
 * screen settings while the screen is open.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
    private final ContentResolver resolver = app.getContentResolver();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static SettingActivity open() {
        return Robolectric.setupActivity(SettingActivity.class);
    }

    /**
     * These four arrays run in parallel: entry i of each describes the same setting. They must be
     * kept in the same order and length.
     */
    private static final int[] ROWS = {R.id.BatteryFullReminderLay, R.id.ChargingCompleteRingLay, R.id.ShowChargingToastLay,
            R.id.openappchargeConnectLay, R.id.chargeConnectSound, R.id.killTaskLockOpenLay};
    private static final int[] TOGGLES = {R.id.BatteryFullReminderToggle, R.id.ChargingCompleteRingToggle, R.id.ShowChargingToastToggle,
            R.id.openappchargeConnectToogle, R.id.chargeConnectToggle, R.id.killTaskLockOpenToogle};
    private static final String[] KEYS = {"BatteryfullReminder", "chargecomplete", "showchargetoast", "openAppAtChargeConnect",
            "chargeConnect", "killtaskopenlock"};
    /**
     * Each default is both the toggle's first state and the fallback used when the preference is
     * read.
     */
    private static final boolean[] DEFAULTS = {false, false, false, true, true, false};

    @Test
    public void rowTapsFlipTogglesStoreThemAndTheScreenShowsThemAgain() {
        SettingActivity settings = open();
        for (int i = 0; i < ROWS.length; i++) {
            ToggleButton toggle = settings.findViewById(TOGGLES[i]);
            // The key is passed as the assertion message, so a failure names the setting.
            assertEquals(KEYS[i], DEFAULTS[i], toggle.isChecked());
            settings.findViewById(ROWS[i]).performClick();
            assertEquals(KEYS[i], !DEFAULTS[i], toggle.isChecked());
            assertEquals(KEYS[i], !DEFAULTS[i], pref.getBoolean(KEYS[i], DEFAULTS[i]));
        }
        // A new activity instance must rebuild its toggles from the stored preferences.
        settings = open();
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(KEYS[i], !DEFAULTS[i], ((ToggleButton) settings.findViewById(TOGGLES[i])).isChecked());
        }
    }

    @Test
    public void aboutDialogOpensAndItsButtonClosesIt() {
        open().findViewById(R.id.aboutuslay).performClick();
        // The latest dialog is the one the click just opened.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.dialogButton).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void storeLinksAndFeedbackOpenTheirIntents() {
        SettingActivity settings = open();
        settings.findViewById(R.id.RateUslay).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getString(R.string.app_url), rate.getDataString());

        settings.findViewById(R.id.moreappsLay).performClick();
        assertEquals(app.getString(R.string.more_apps), shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.feedbackLay).performClick();
        Intent email = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(app.getString(R.string.email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject must end with the device model and the Android release in brackets.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("[" + Build.MODEL + "-" + Build.VERSION.RELEASE + "]"));
    }

    /**
     * Opens the mode dialog and checks that it offers the expected action: "ON" while the mode is
     * off and "OFF" while it is on. It then confirms with the dialog's button.
     */
    private Dialog modeDialog(SettingActivity settings, String label) {
        settings.findViewById(R.id.SmartPowerSavingModeLay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) dialog.findViewById(R.id.OnOffTxt)).getText().toString());
        dialog.findViewById(R.id.dialogOnButton).performClick();
        return dialog;
    }

    private void assertScreen(int brightness, int mode, int timeout) {
        // A fallback of -1 makes a missing setting fail the assertion instead of matching a
        // default.
        assertEquals(brightness, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(mode, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(timeout, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void fastChargingModeAppliesWhilePluggedAndRestoresTheScreenSettings() {
        // Brightness 200, automatic mode and a 60000 ms timeout are the user's values that must
        // come back afterwards.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Launch.battery(50, 300, 4000, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        SettingActivity settings = open();

        modeDialog(settings, "ON");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ModeChkImg).getVisibility());
        // The mode is plugged in and on, so it applies at once: 30, manual and 15000.
        assertEquals(1, pref.getInt("PowerSaverModeOn", 0));
        assertScreen(30, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, 15000);

        // Unplugging must restore the saved values and clear modeStateCheck while the mode itself
        // stays on.
        Launch.battery(50, 300, 4000, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertScreen(200, 1, 60000);
        assertFalse(pref.getBoolean(Utills.modeStateCheck, true));

        // Plugging in again, here over USB, must apply the mode once more.
        Launch.battery(50, 300, 4000, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertScreen(30, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, 15000);
        // Turning the mode off while plugged in must restore the settings straight away.
        modeDialog(settings, "OFF");
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.ModeChkImg).getVisibility());
        assertEquals(0, pref.getInt("PowerSaverModeOn", 1));
        assertScreen(200, 1, 60000);

        // Turned on while unplugged and off again before it was applied: plugging in changes nothing.
        Launch.battery(50, 300, 4000, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        modeDialog(settings, "ON");
        modeDialog(settings, "OFF");
        Launch.battery(50, 300, 4000, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertScreen(200, 1, 60000);
    }

    @Test
    public void fastChargingModeWithoutWritePermissionAsksForIt() {
        // With the write-settings app op denied, the app has no permission to change system
        // settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Launch.battery(50, 300, 4000, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        SettingActivity settings = open();

        Dialog modeDialog = modeDialog(settings, "ON");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must be a different, new AlertDialog, and the mode must not have been
        // applied.
        assertTrue(prompt != modeDialog && prompt instanceof AlertDialog && prompt.isShowing());
        assertFalse(pref.getBoolean(Utills.modeStateCheck, false));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));

        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grant intent is read from the application rather than the activity.
        Intent grant = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // The intent must target this app's own entry on the write-settings screen.
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
    }

    @Test
    public void chargingNotificationRowStartsAndStopsItsService() {
        // A level of 64 while charging must give the title "64%" and the text "Charging".
        Launch.battery(64, 300, 4000, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        SettingActivity settings = open();
        settings.findViewById(R.id.chargingnotifyLay).performClick();
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertTrue(pref.getBoolean("presistantnofi", false));

        // Creating the service registers its receiver, and the sticky broadcast posts the
        // notification at once.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create();
        Notification shown = shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID);
        assertEquals("64%", shadowOf(shown).getContentTitle().toString());
        assertEquals("Charging", shadowOf(shown).getContentText().toString());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        settings.findViewById(R.id.chargingnotifyLay).performClick();
        assertEquals(NotificationService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
        assertFalse(pref.getBoolean("presistantnofi", true));
        // The stop is only recorded, so the service is destroyed by hand to check that onDestroy
        // cancels the notification.
        service.destroy();
        assertNull(shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID));
    }

    @Test
    public void batteryFullSoundRowRunsItsServiceOnlyWhilePlugged() {
        Launch.battery(90, 300, 4000, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        SettingActivity settings = open();
        settings.findViewById(R.id.batterfullSound).performClick();
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(BatteryFullService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(BatteryFullService.class, started).create();
        // At 90 percent and charging the battery is not full, so nothing is posted yet.
        assertNull(shadowOf(notifications).getNotification(0));
        // A FULL broadcast while the service is running must post notification 0.
        Launch.battery(100, 300, 4200, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        Notification full = shadowOf(notifications).getNotification(0);
        // From API 26 the channel makes the sound.
        NotificationChannel channel = notifications.getNotificationChannel(full.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel.getSound());
        // A second FULL broadcast must leave the very same notification, because the service
        // notifies only once.
        Launch.battery(100, 300, 4200, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertSame(full, shadowOf(notifications).getNotification(0));

        settings.findViewById(R.id.batterfullSound).performClick();
        assertEquals(BatteryFullService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
        // Turning the row off must stop the service and remove the posted notification.
        assertNull(shadowOf(notifications).getNotification(0));

        // Unplugged, the row only stores the preference and starts no service.
        Launch.battery(80, 300, 4000, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        settings = open();
        settings.findViewById(R.id.batterfullSound).performClick();
        assertTrue(pref.getBoolean("batteryfull", false));
        assertNull(shadowOf(settings).getNextStartedService());
    }
}
