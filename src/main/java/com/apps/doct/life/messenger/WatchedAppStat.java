/*
 * Plain holder for one StatisticStore row: a package name, the time of its last counted launch,
 * and how many launches have been counted.
 */
package com.apps.doct.life.messenger;

/**
 * 统计数据
 */

public class WatchedAppStat {
    private String packageName;
    /**
     * Set from System.currentTimeMillis() by LmStatisticService, so the value is epoch
     * milliseconds.
     */
    private long   launchTime;
    /**
     * Starts at 1 on insert and grows by one for each counted launch.
     */
    private int    launchCount;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }
}
