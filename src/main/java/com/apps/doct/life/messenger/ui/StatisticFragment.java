/*
 * Lists per-app launch statistics read from StatisticStore in a RecyclerView, and a row tap starts
 * the counting service and then the listed app. The adapter is created once in onCreateView, and
 * each onResume clears it and reloads every record, so returning to the screen shows fresh counts.
 * The adapter keeps the sum of launch counts across its items. Each row shows its own count, its
 * share of that sum, its last launch time and the installed app's label and icon.
 */
package com.apps.doct.life.messenger.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.doct.life.messenger.LaunchRecorder;
import com.apps.doct.life.messenger.R;
import com.apps.doct.life.messenger.StatisticStore;
import com.apps.doct.life.messenger.WatchedAppStat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Created in initView and null until the view exists, which refreshStatistics checks before
     * touching it.
     */
    private StatisticAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistic, null);
        initView();
        return rootView;
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StatisticAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void refreshStatistics() {
        if (adapter != null) {
            // Clearing first matters because addItems appends; without it each resume would
            // duplicate every row and inflate the total.
            adapter.clear();
            adapter.addItems(loadWatchedApps());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatistics();
    }

    private List<WatchedAppStat> loadWatchedApps() {
        return new StatisticStore(getContext()).getAllRecords();
    }

    private static class StatisticAdapter extends RecyclerView.Adapter<StatisticHolder> {
        int totalLaunches;
        List<WatchedAppStat> items = new ArrayList<>();

        /**
         * Appends the given records, then recomputes totalLaunches over all held items rather than
         * only the new ones, so after each call the total matches the list the rows are bound to.
         */
        public void addItems(List<WatchedAppStat> items) {
            this.items.addAll(items);
            totalLaunches = 0;
            for (WatchedAppStat item : this.items) {
                totalLaunches += item.getLaunchCount();
            }
        }

        public void clear() {
            this.items.clear();
        }

        @Override
        public StatisticHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_statistic, null);
            return new StatisticHolder(root);
        }

        @Override
        public void onBindViewHolder(StatisticHolder holder, final int position) {
            holder.bind(items.get(position), totalLaunches);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = items.get(position).getPackageName();
                    // The counting service is started, if it is not running, before the target app is.
                    LaunchRecorder.startStatisticService(v.getContext());
                    launchApp(v.getContext(), packageName);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class StatisticHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView logoView;
        TextView appNameView;
        TextView launchCountView;
        TextView launchPercentView;
        TextView launchTimeView;

        private final PackageManager packageManager;
        private final SimpleDateFormat dateFormat;

        /**
         * Looks up the row's views once and keeps the PackageManager and a minute-precision date
         * formatter for reuse on every bind.
         */
        public StatisticHolder(View v) {
            super(v);
            rootView = v;
            packageManager = v.getContext().getPackageManager();

            logoView = (ImageView) v.findViewById(R.id.logo);
            appNameView = (TextView) v.findViewById(R.id.app_name);
            launchPercentView = (TextView) v.findViewById(R.id.launch_percent);
            launchTimeView = (TextView) v.findViewById(R.id.launch_time);
            launchCountView = (TextView) v.findViewById(R.id.launch_count);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        void bind(WatchedAppStat item, int totalLaunches) {
            // The lookup resolves the installed app's label and icon; if the package is not
            // installed, NameNotFoundException switches the row to the raw package name and the
            // system's default activity icon.
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA);
                appNameView.setText(packageManager.getApplicationLabel(ai));
                Drawable drawable = packageManager.getApplicationIcon(ai);
                logoView.setImageDrawable(drawable);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                appNameView.setText(item.getPackageName());
                logoView.setImageDrawable(packageManager.getDefaultActivityIcon());
            }
            // A launch time of 0 is the value given to records that have never been launched, so
            // the time field is left blank instead of showing the epoch.
            if (item.getLaunchTime() == 0) {
                launchTimeView.setText("");
            } else {
                launchTimeView.setText(dateFormat.format(new Date(item.getLaunchTime())));
            }
            // Integer math truncates the share: 3 launches out of a total of 8 gives 3 * 100 / 8 =
            // 37%. A zero total, which happens when every count is zero, shows 0% instead of
            // dividing by zero.
            if (totalLaunches != 0) {
                launchPercentView.setText(item.getLaunchCount() * 100 / totalLaunches + "%");
            } else {
                launchPercentView.setText("0%");
            }
            launchCountView.setText(item.getLaunchCount() + "");
        }

    }

    public static Fragment newInstance() {
        return new StatisticFragment();
    }

    /**
     * Starts a package's launcher activity in three steps: it confirms the package is installed,
     * queries its ACTION_MAIN plus CATEGORY_LAUNCHER activities, and starts the first match.
     * FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an activity.
     */
    public static void launchApp(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package that is not installed leaves pi null, and the method then does nothing.
        if (pi != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            PackageManager pManager = context.getPackageManager();
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

            try {
                // If no launcher activity matched, next() throws NoSuchElementException, which the
                // broad catch below logs, so nothing starts.
                ResolveInfo ri = apps.iterator().next();
                if (ri != null) {
                    String resolvedPackageName = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(resolvedPackageName, className);

                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
