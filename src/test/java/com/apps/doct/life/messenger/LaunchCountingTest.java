/*
 * Tests launch counting end to end: MainActivity starts LmStatisticService, and each time a
 * watched package moves to the front its StatisticStore record gains one launch. Usage events are
 * fed to Robolectric's usage stats shadow, and the main looper is advanced a second per poll,
 * which is what gives the service its chance to check the foreground app. Other tests cover which
 * packages WatchedPackages watches, from defaults or a stored set, what tapping a row starts, and
 * how ForegroundAppDetector picks the latest foreground event.
 */
package com.apps.doct.life.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.apps.doct.life.messenger.usage.ForegroundAppDetector;
import com.apps.doct.life.messenger.usage.WatchedPackages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchCountingTest {
    /**
     * Both fields refer to the one test application, so services and activities started anywhere
     * are recorded on the same shadow.
     */
    private final Context context = TestApps.context();
    private final ShadowApplication application = shadowOf((Application) context);

    @Before
    public void clearWatchedCache() {
        WatchedPackages.watchedPackages.clear();
    }

    @Test
    public void serviceCountsEachTimeAWatchedAppComesToTheFront() {
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.startMain();
        // The service intent is the one MainActivity started, so the service built below gets
        // exactly that intent.
        Intent started = application.getNextStartedService();
        assertEquals(LmStatisticService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the test creates the
        // service and delivers one start command with flags 0 and startId 1.
        Robolectric.buildService(LmStatisticService.class, started).create().startCommand(0, 1);

        foreground("com.whatsapp");
        assertEquals(1, new StatisticStore(context).getRecord("com.whatsapp").getLaunchCount());
        // Polls with no new event must not add a launch: the same package still in front is not
        // counted again.
        poll();
        poll();
        assertEquals(1, new StatisticStore(context).getRecord("com.whatsapp").getLaunchCount());
        // com.android.chrome is not watched, so it gets no record, but it ends WhatsApp's time in
        // front, and the return counts as launch 2.
        foreground("com.android.chrome");
        foreground("com.whatsapp");

        StatisticStore store = new StatisticStore(context);
        assertEquals(2, store.getRecord("com.whatsapp").getLaunchCount());
        assertNull(store.getRecord("com.android.chrome"));
        // WhatsApp holds all counted launches, 2 of 2, so its share reads 100%.
        assertTrue(TestApps.rows(TestApps.startMain()).get(0).startsWith("WhatsApp|2|100%|"));
    }

    @Test
    public void refreshSavesDefaultsAndKeepsCountsOfInstalledWatchedApps() {
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.install("com.example.notes", "Notes");
        // With nothing stored, refreshWatched writes the default list and creates zero records for
        // watched apps that are installed; com.example.notes is not among them, hence one record.
        WatchedPackages.refreshWatched(context);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("key_watching_pkg", null).contains("com.whatsapp"));
        StatisticStore store = new StatisticStore(context);
        WatchedAppStat whatsapp = store.getRecord("com.whatsapp");
        assertEquals(0, whatsapp.getLaunchCount());
        assertEquals(0L, whatsapp.getLaunchTime());
        assertEquals(1, store.getAllRecords().size());

        // A second refresh must keep an existing count rather than reset it to 0.
        whatsapp.setLaunchCount(4);
        store.updateRecord(whatsapp);
        WatchedPackages.refreshWatched(context);
        assertEquals(4, store.getRecord("com.whatsapp").getLaunchCount());
    }

    @Test
    public void storedListReplacesTheDefaults() {
        // A stored set replaces the defaults entirely: com.whatsapp is installed but no longer
        // watched.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("key_watching_pkg", Collections.singleton("com.example.notes")).apply();
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.install("com.example.notes", "Notes");

        // With no launches in total, the only row shows 0% and an empty time.
        assertEquals(Arrays.asList("Notes|0|0%|"), TestApps.rows(TestApps.startMain()));
        assertFalse(WatchedPackages.isWatched(context, "com.whatsapp"));
    }

    @Test
    public void tappingARowStartsTheServiceAndTheAppsLauncherActivity() {
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.install("com.viber.voip", "Viber");
        ComponentName launcher = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Only com.whatsapp gets a MAIN and LAUNCHER activity; com.viber.voip has none.
        TestApps.addActivity(launcher, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        MainActivity activity = TestApps.startMain();
        // Drops the service start made during MainActivity's creation, so the next one read is the
        // tap's.
        application.clearStartedServices();

        TestApps.row(activity, "WhatsApp").performClick();
        assertEquals(LmStatisticService.class.getName(),
                application.getNextStartedService().getComponent().getClassName());
        Intent opened = application.getNextStartedActivity();
        assertEquals(launcher, opened.getComponent());
        // The app is started in a task of its own.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        TestApps.row(activity, "Viber").performClick();
        // No launcher activity means the tap starts no activity at all.
        assertNull(application.getNextStartedActivity());
    }

    @Test
    public void detectorAnswersTheLatestForegroundEvent() {
        // With no events in the window, the detector answers the empty string.
        assertEquals("", ForegroundAppDetector.getForegroundPackage(context));

        long now = System.currentTimeMillis();
        usageStats().addEvent("com.whatsapp", now - 3000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usageStats().addEvent("com.viber.voip", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The later MOVE_TO_BACKGROUND is ignored, as only foreground events are kept, so
        // com.viber.voip at now - 2000 beats com.whatsapp at now - 3000.
        usageStats().addEvent("com.viber.voip", now - 1000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        assertEquals("com.viber.voip", ForegroundAppDetector.getForegroundPackage(context));
    }

    private org.robolectric.shadows.ShadowUsageStatsManager usageStats() {
        return shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
    }

    /** Event times: a few seconds back, in order, as the looper's idling leaves the wall clock. */
    private long eventTime = System.currentTimeMillis() - 10000;

    /** The package comes to the front, then the service polls once. */
    private void foreground(String packageName) {
        // Each event is one second after the one before, starting 9 seconds back, so the few
        // events a test adds stay in order and inside the detector's one-minute window.
        eventTime += 1000;
        usageStats().addEvent(packageName, eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        poll();
    }

    private void poll() {
        // Moves the main looper's clock on by one second and runs what falls due, one service poll
        // per call as foreground relies on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
