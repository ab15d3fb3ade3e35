/*
 * Inflates the main layout, which holds the battery screen, and wires its settings button to open
 * SettingActivity.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/** The main screen: hosts the battery screen (BatteryActivity) and opens the settings. */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The battery screen is part of this layout, so it is created along with the activity.
        setContentView(R.layout.activity_main);
        findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain start with no extras. SettingActivity reads everything it needs from its
                // own preferences.
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
    }
}
