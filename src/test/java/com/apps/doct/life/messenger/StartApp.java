/*
 * The app's start under Robolectric, its host here: `mvn test -Dtest=StartApp` creates MyApp and
 * MainActivity and prints what the home screen shows. Its name keeps it out of the test command.
 */
package com.apps.doct.life.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup takes the activity through create, start, resume and visible; idling the main
        // looper then runs what those steps posted before anything is printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        // onCreateOptionsMenu is called on a fresh MenuBuilder so the menu's titles can be listed.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // The home button is no menu item, so its role is printed as a fixed line.
        System.out.println("[home button: settings]");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("[menu: " + menu.getItem(i).getTitle() + "]");
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        // The adapter count covers every watched app, while the loop below prints only rows laid
        // out as children.
        System.out.println(list.getAdapter().getItemCount() + " watched apps");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row, R.id.app_name) + " | " + text(row, R.id.launch_count) + " | "
                    + text(row, R.id.launch_percent) + " | " + text(row, R.id.launch_time));
        }
    }

    /**
     * Assumes the id exists under the row and is a TextView.
     */
    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
