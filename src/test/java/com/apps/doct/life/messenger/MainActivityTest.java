/*
 * Tests the home screen: stored launch counts listed highest first with their share and last time,
 * the usage access prompt and where its positive button leads, no prompt when access is granted,
 * and the analytics screen name set on creation. Rows are compared as "name|count|share|time"
 * strings from TestApps.rows. stat builds the records the tests insert, and usageAccess sets up
 * both a usage access settings screen and this app's app-op mode.
 */
package com.apps.doct.life.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.apps.doct.life.messenger.usage.WatchedPackages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = TestApps.context();

    @Before
    public void clearWatchedCache() {
        WatchedPackages.watchedPackages.clear();
    }

    @Test
    public void homeScreenListsStoredCountsHighestFirst() {
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.install("com.viber.voip", "Viber");
        TestApps.install("kik.android", "Kik");
        StatisticStore store = new StatisticStore(context);
        // For this raw instant only the date part is checked below, as the hour shown would depend
        // on the time zone.
        store.insertRecord(stat("com.whatsapp", 1, 1500040000000L));
        // An afternoon launch, in the machine's own time zone.
        store.insertRecord(stat("com.viber.voip", 3, new GregorianCalendar(2017, 6, 14, 15, 30).getTimeInMillis()));

        List<String> rows = TestApps.rows(TestApps.startMain());

        // The third package is installed and watched but has no record, and it still gets a row.
        assertEquals(3, rows.size());
        // Each share is count over the total: 3 of 4 gives 75% and 1 of 4 gives 25%. Rows sort by
        // count, highest first.
        assertTrue(rows.get(0), rows.get(0).startsWith("Viber|3|75%|2017-07-14 15:30"));
        assertTrue(rows.get(1), rows.get(1).startsWith("WhatsApp|1|25%|2017-07-14"));
        assertEquals("Kik|0|0%|", rows.get(2));
    }

    @Test
    public void missingUsageAccessAsksForItAndEnableOpensItsSettings() {
        // MODE_IGNORED for android:get_usage_stats is how usage access is denied here.
        usageAccess(AppOpsManager.MODE_IGNORED);

        MainActivity activity = TestApps.startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Messenger Stats counts how often your messenger apps are opened. Please allow it usage access on the next screen.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the started activity is read.
        TestApps.idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // The settings intent names this app in a "package" extra.
        assertEquals(context.getPackageName(), settings.getStringExtra("package"));
    }

    @Test
    public void grantedUsageAccessShowsNoDialog() {
        usageAccess(AppOpsManager.MODE_ALLOWED);

        TestApps.startMain();

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void creatingMainActivityReportsItsScreenToGoogleAnalytics() {
        // The tracker outlives each test's application; creation alone comes before automatic
        // activity tracking, which reports on start.
        Analytics.getTracker(context).set("&cd", null);
        Robolectric.buildActivity(MainActivity.class).create();

        // &cd holds the screen name, and MainActivity sets it to its own class name.
        assertEquals(MainActivity.class.getName(), Analytics.getTracker(context).get("&cd"));
    }

    /** A device with a usage access settings screen, where this app's access is in the given mode. */
    private void usageAccess(int mode) {
        // Gives ACTION_USAGE_ACCESS_SETTINGS an activity to resolve to, as a device's settings app
        // would.
        TestApps.addActivity(new ComponentName("com.android.settings", "UsageAccess"),
                Settings.ACTION_USAGE_ACCESS_SETTINGS, Intent.CATEGORY_DEFAULT);
        // The mode is set for this process's uid and this package, the pair an app-op check for
        // this app is made with.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:get_usage_stats", Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * Fills only the three fields a row shows: package, count and last launch time.
     */
    static WatchedAppStat stat(String packageName, int count, long time) {
        WatchedAppStat stat = new WatchedAppStat();
        stat.setPackageName(packageName);
        stat.setLaunchCount(count);
        stat.setLaunchTime(time);
        return stat;
    }
}
