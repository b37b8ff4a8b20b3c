/*
 * A started, unbound service that checks the foreground app once a second on the main looper. Each
 * time the foreground package changes to a watched one, it bumps that package's launch count and
 * last launch time in StatisticStore. MainActivity starts it through LaunchRecorder. onCreate
 * posts the first poll and every run reposts itself, so polling continues for as long as the
 * process keeps the service.
 */
package com.apps.doct.life.messenger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.apps.doct.life.messenger.usage.ForegroundAppDetector;
import com.apps.doct.life.messenger.usage.WatchedPackages;

/**
 * 统计服务
 */

public class LmStatisticService extends Service {
    private Context context;
    private Handler handler;
    public String tag = "LmStatisticService";

    /**
     * 每秒检测当前前台app，记录被关注app的启动次数
     */
    private Runnable pollTask = new Runnable() {
        // Package seen on the previous poll, kept across runs so that an app staying in front is
        // counted only once; it starts empty, so the first non-empty reading counts as a change.
        private String lastPackage = "";
        @Override
        public void run() {
            String curPackage = ForegroundAppDetector.getForegroundPackage(context);
            // Example: readings "a","a","b","a" give changes at the first, third and fourth poll
            // only. An empty reading is skipped and leaves lastPackage untouched, so a,"",a counts
            // a once.
            if (!TextUtils.isEmpty(curPackage) && !lastPackage.equals(curPackage)) {

                if (WatchedPackages.isWatched(context,curPackage)) {
                    StatisticStore store = new StatisticStore(context);
                    WatchedAppStat record = store.getRecord(curPackage);
                    // A first sighting inserts a row with count 1. Later sightings read, modify
                    // and write back the stored row, e.g. count 4 becomes 5 and the launch time is
                    // reset to now.
                    if (record == null) {
                        record = new WatchedAppStat();
                        record.setLaunchTime(System.currentTimeMillis());
                        record.setLaunchCount(1);
                        record.setPackageName(curPackage);
                        store.insertRecord(record);
                    } else {
                        record.setLaunchCount(record.getLaunchCount() + 1);
                        record.setPackageName(curPackage);
                        record.setLaunchTime(System.currentTimeMillis());
                        store.updateRecord(record);
                    }
                }
                // Updated on every non-empty change, watched or not, so switching a→c→a counts a
                // twice.
                lastPackage = curPackage;
            }
            // Rescheduled whether or not anything changed, which keeps the one-second loop alive.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        // Uses the main looper, so every poll and every database write runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(pollTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }
}
