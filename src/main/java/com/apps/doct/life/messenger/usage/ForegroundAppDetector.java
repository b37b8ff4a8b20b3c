package com.apps.doct.life.messenger.usage;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Tells which app is in front, for LmStatisticService's polling. "" when it cannot tell.
 */
public class ForegroundAppDetector {
    /**
     * How far back the usage events are read on Lollipop and later.
     */
    private static final long EVENT_WINDOW_MILLIS = 60 * 1000;

    public static String getForegroundPackage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getLastForegroundEventPackage(context);
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getPackageName();
    }

    /**
     * The package of the latest MOVE_TO_FOREGROUND event in the window ending now. Without usage
     * access the system reports no events, so the answer is "".
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getLastForegroundEventPackage(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - EVENT_WINDOW_MILLIS, now);
        String foregroundPackage = "";
        if (events == null) {
            return foregroundPackage;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundPackage = event.getPackageName();
            }
        }
        return foregroundPackage;
    }
}
