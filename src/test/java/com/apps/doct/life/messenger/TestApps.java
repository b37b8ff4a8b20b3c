/*
 * Builds device state and reads the home screen for the tests, all through the one application
 * from RuntimeEnvironment. install and addActivity register packages, activities and intent
 * filters with Robolectric's package manager shadow. start builds an activity through setup and
 * then idles the main looper, so the caller gets a screen whose posted work has already run. rows
 * and row read the statistics RecyclerView's laid-out rows by their TextViews.
 */
package com.apps.doct.life.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: other apps on the device, the home screen and its rows. */
class TestApps {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only the package name and a non-localized label are set; the label is the name the home
     * screen's rows show.
     */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    static void addActivity(ComponentName component, String action, String category) {
        // IfNotPresent lets one component be given several filters without adding it twice.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * setup runs create, start, post-create, resume and visible; idle then runs what those posted,
     * so the views are filled when this returns.
     */
    static <T extends BaseActivity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of the statistics list as "name|count|share|time". */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows outside the visible area would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.app_name) + "|" + text(row, R.id.launch_count) + "|"
                    + text(row, R.id.launch_percent) + "|" + text(row, R.id.launch_time));
        }
        return rows;
    }

    static View row(MainActivity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.app_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // null when no laid-out row has that name; a caller that clicks it then fails with
        // NullPointerException.
        return null;
    }

    /**
     * Fails with ClassCastException if the view is not a TextView, or with NullPointerException if
     * the id is missing.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
