/*
 * Builds one typeface when the process starts, so every screen can read it from a static field.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.app.Application;
import android.graphics.Typeface;

/** The app's Application: holds the typeface that the screens set on their texts. */
public class AppAnaylatics extends Application {
    /**
     * Null until onCreate runs, and the Application is created before any of the app's screens or
     * services.
     */
    public static Typeface RobotoRegular;

    @Override
    public void onCreate() {
        super.onCreate();
        // Roboto is Android's "sans-serif".
        RobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
