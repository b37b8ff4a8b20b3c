/*
 * The home screen. On creation it starts the statistics service, asks for usage access when the
 * device needs it and it is missing, refreshes the watched-package list, shows StatisticFragment,
 * and shows or removes an ongoing notification according to a stored preference. The action bar's
 * home button acts as a settings button, and a menu entry opens LmFreeAppActivity.
 * showNotification and cancelNotification are static, so any code holding a Context can toggle the
 * same notification, which both address by id 1002.
 */
package com.apps.doct.life.messenger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.apps.doct.life.messenger.ui.StatisticFragment;
import com.apps.doct.life.messenger.usage.UsageAccess;
import com.apps.doct.life.messenger.usage.WatchedPackages;

public class MainActivity extends BaseActivity {
    /**
     * Replaced with a new StatisticFragment on every onCreate, including when the activity is
     * recreated.
     */
    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Home shows a settings icon instead of a back arrow, and onOptionsItemSelected treats
            // it as the settings entry rather than as navigation.
            actionBar.setHomeAsUpIndicator(R.mipmap.menu_setting);
        }

        // Started before the permission check, so polling begins whether or not usage access has
        // already been granted.
        LaunchRecorder.startStatisticService(getApplicationContext());

        // This only opens a dialog. The refresh and the fragment setup below run at once, without
        // waiting for the user's answer.
        checkUsageAccess();
        WatchedPackages.refreshWatched(getApplicationContext());

        showMainFragment();
        updateNotification();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, LmSettingActivity.class));
                break;
            case R.id.menu_freeapp:
                startActivity(new Intent(this, LmFreeAppActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateNotification() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true, so the notification is shown until key_notification_state is stored as
        // false.
        boolean notificationState = prefs.getBoolean("key_notification_state", true);
        if (notificationState) {
            showNotification(getApplicationContext());
        } else {
            cancelNotification(getApplicationContext());
        }
    }

    private void showMainFragment() {
        contentFragment = StatisticFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Committed only while the activity is not finishing, which avoids a transaction on an
        // activity that is going away.
        if (!(contentFragment.isAdded()) && !isFinishing()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, contentFragment).commit();
        }
    }

    private void checkUsageAccess() {
        // Only Lollipop and later are checked; earlier releases return at once and never see the
        // dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || UsageAccess.hasUsageStatsPermission(getApplicationContext())) {
            return;
        }
        showPermissionDialog();
    }

    private void showPermissionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_needed)
                .setMessage(String.format(getString(R.string.permission_message),
                        getResources().getString(R.string.app_name)))
                .setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen opens outside this app and no result is read back,
                        // so a grant is noticed only when checkUsageAccess runs again on the next
                        // onCreate.
                        Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        i.putExtra("package", MainActivity.this.getPackageName());
                        MainActivity.this.startActivity(i);
                    }
                }).create();
        // Not shown once finishing has begun, so no dialog window is attached to an activity that
        // is being torn down.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public static void showNotification(Context context){

        NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
        builder.setOngoing(true);
        builder.setWhen(0);
        builder.setContentTitle(context.getString(R.string.notifi_start_messenger_title));
        builder.setContentText(context.getString(R.string.notifi_start_messenger_content));

        // Tapping the notification opens MainActivity, on every tap. FLAG_UPDATE_CURRENT keeps one
        // PendingIntent for request code 1003 across showNotification calls.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                1003,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        // Needs R.mipmap.logo to resolve to a bitmap, because the drawable is cast to
        // BitmapDrawable.
        builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.logo)).getBitmap());
        builder.setSmallIcon(R.mipmap.logo);

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the one in cancelNotification. Calling this again replaces the same
        // notification rather than adding a second one.
        manager.notify(1002, notification);
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1002);
    }
}
