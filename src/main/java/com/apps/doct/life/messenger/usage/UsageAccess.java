/*
 * Reports whether the app can read usage statistics. A device with no usage access settings screen
 * counts as permitted; otherwise the usage stats app op must be allowed for this app's uid and
 * package.
 */
package com.apps.doct.life.messenger.usage;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class UsageAccess {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasUsageAccessSettings(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // MATCH_DEFAULT_ONLY keeps only activities that can answer the implicit intent; any
            // failure during the query is logged and reported as no screen.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        // Without a usage access settings screen the permission is treated as granted
        if (!hasUsageAccessSettings(context)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context
                    //获取一个操作系统服务的句柄
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(),
                    //获取当前应用的包名称
                    context.getPackageName());
            // Only MODE_ALLOWED counts; ignored, errored or default modes all return false, as
            // does any SDK below KitKat.
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }
}
