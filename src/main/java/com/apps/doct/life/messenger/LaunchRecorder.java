/*
 * Starts LmStatisticService; a repeated call reaches the running service's onStartCommand rather
 * than creating a second instance.
 */
package com.apps.doct.life.messenger;

import android.content.Context;
import android.content.Intent;

/**
 * 启动统计服务
 */

public class LaunchRecorder {
    public static void startStatisticService(Context context) {
        Intent intent = new Intent(context, LmStatisticService.class);
        context.startService(intent);
    }
}
