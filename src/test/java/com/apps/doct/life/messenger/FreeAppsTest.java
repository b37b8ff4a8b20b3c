/*
 * Drives the free apps path under Robolectric, from MainActivity's menu entry to
 * LmFreeAppActivity's grid and from a grid cell to LmAppActivity. It checks the grid's three cells
 * for label and logo in order, then taps the second cell and checks the opened screen's title,
 * loaded URL and JavaScript setting. Each screen is built from the intent the one before it
 * recorded, using TestApps.start, and Up is then checked to finish each of them.
 */
package com.apps.doct.life.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.apps.doct.life.messenger.usage.WatchedPackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FreeAppsTest {
    @Test
    public void menuEntryOpensTheGridAndACellOpensItsWebApp() {
        // WatchedPackages keeps a static cache; clearing it keeps an earlier test's contents out.
        WatchedPackages.watchedPackages.clear();
        MainActivity main = TestApps.startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_freeapp));
        // getNextStartedActivity only returns the recorded intent; TestApps.start builds and runs
        // the activity from it.
        LmFreeAppActivity freeApps = TestApps.start(LmFreeAppActivity.class, shadowOf(main).getNextStartedActivity());

        // The fragment's root view is the GridView itself, hence the direct cast.
        GridView grid = (GridView) freeApps.getSupportFragmentManager().findFragmentById(R.id.freeapp_container).getView();
        String[] labels = {"Messenger", "WhatsApp Web", "Telegram Web"};
        int[] logos = {R.mipmap.fp_facebook, R.mipmap.fp_whatsapp, R.mipmap.fp_telegram};
        assertEquals(labels.length, grid.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(labels[i], TestApps.text(cell, R.id.app_name));
            ImageView logo = (ImageView) cell.findViewById(R.id.logo);
            // getCreatedFromResId ties each drawable back to the mipmap it was loaded from.
            assertEquals(logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
        }

        // Index 1 is the WhatsApp Web cell, per the order checked above.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(freeApps).getNextStartedActivity();
        LmAppActivity webApp = TestApps.start(LmAppActivity.class, opened);
        // The title comes from the label extra that the cell passed.
        assertEquals("WhatsApp Web", webApp.getSupportActionBar().getTitle().toString());
        WebView webView = (WebView) webApp.findViewById(R.id.web_view);
        assertEquals("https://web.whatsapp.com", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Up on each screen finishes only that screen.
        webApp.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(webApp.isFinishing());
        freeApps.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(freeApps.isFinishing());
    }
}
