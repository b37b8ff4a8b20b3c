/*
 * Settings screen, opened by MainActivity's home button: one switch for the ongoing notification,
 * stored under key_notification_state (default true) and applied at once. Up closes it.
 */
package com.apps.doct.life.messenger;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

public class LmSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Default shared preferences, the same store the tests read key_notification_state from.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Switch notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        // Unset means checked, matching the default of true.
        notificationSwitch.setChecked(prefs.getBoolean("key_notification_state", true));
        // The listener is attached after setChecked, so restoring the stored state does not fire
        // it and repost or cancel the notification.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk later but updates the in-memory value at once, so a
                // MainActivity started right after already reads the new state.
                prefs.edit().putBoolean("key_notification_state", isChecked).apply();
                // The notification changes here as well as being stored, so it goes or comes back
                // without reopening MainActivity.
                if (isChecked) {
                    MainActivity.showNotification(getApplicationContext());
                } else {
                    MainActivity.cancelNotification(getApplicationContext());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
