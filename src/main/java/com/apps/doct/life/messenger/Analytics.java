/*
 * Static facade over two analytics libraries: MobclickAgent receives lifecycle, page and event
 * reports, and a lazily built Google Analytics Tracker receives screen views. init must run first,
 * as MyApp ensures, because onEvent and sendScreenView read appContext, which is null until then.
 * BaseActivity calls trackActivityEntry on create, and onResume/onPageStart and onPause/onPageEnd
 * around each visible period.
 */
package com.apps.doct.life.messenger;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    private static Tracker tracker;

    private static Context appContext;

    /**
     * Init
     */
    public static void init(Context context) {
        appContext = context;

        // Setup failures are printed and swallowed so the app still starts. tracker then stays
        // null, and getTracker tries to build it again on its next call.
        try {
            // init UMeng Analytics
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode(false);
            MobclickAgent.enableEncrypt(true);
            // Automatic activity duration tracking is turned off, so page timing comes only from
            // the explicit onPageStart and onPageEnd calls.
            MobclickAgent.openActivityDurationTrack(false);

            // init Google Analytics
            getTracker(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized lazy singleton: the first caller's context builds the tracker, and contexts
     * passed on later calls are ignored.
     */
    public synchronized static Tracker getTracker(Context context) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.setLocalDispatchPeriod(1800);
            String gaTrackingId = "";
            tracker = analytics.newTracker(gaTrackingId);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    public synchronized static void sendScreenView(String screenName) {
        Tracker tracker = getTracker(appContext);
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static <T extends Activity> void onPageStart(Class<T> activityClass) {
        MobclickAgent.onPageStart(activityClass.getSimpleName());
    }

    public static <T extends Activity> void onPageEnd(Class<T> activityClass) {
        MobclickAgent.onPageEnd(activityClass.getSimpleName());
    }

    public static void onEvent(String eventId, Map<String, String> paramMap) {
        MobclickAgent.onEvent(appContext, eventId, paramMap);
    }

    public static <T extends Activity> void trackActivityEntry(Class<T> activityClass) {
        Map<String, String> paramMap = new HashMap<>();
        // Example: for MainActivity this sends event "enter_MainActivity_count" with an empty
        // parameter map, then a screen view named with the fully qualified class name.
        onEvent("enter_" + activityClass.getSimpleName() + "_count", paramMap);
        sendScreenView(activityClass.getName());
    }

}
