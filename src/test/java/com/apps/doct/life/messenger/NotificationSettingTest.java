/*
 * Tests the ongoing notification that MainActivity posts under id 1002: its flags and text, and
 * that its content intent opens MainActivity on each of two taps. The second test follows
 * MainActivity's home button to LmSettingActivity, whose switch cancels the notification and
 * stores false so that a fresh MainActivity does not post it again, then posts it again when
 * turned back on. Notifications are read by id through one shadow of the application's
 * NotificationManager.
 */
package com.apps.doct.life.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.apps.doct.life.messenger.usage.WatchedPackages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {
    private final Context context = TestApps.context();
    /**
     * Notifications posted by MainActivity or by the settings screen all land in this one manager.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void clearWatchedCache() {
        WatchedPackages.watchedPackages.clear();
    }

    @Test
    public void mainActivityPostsTheOngoingNotificationThatOpensIt() throws Exception {
        TestApps.startMain();

        Notification notification = notifications.getNotification(1002);
        // FLAG_ONGOING_EVENT keeps the user from swiping it away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Start a messenger", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See how often you open your messenger apps", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped in the PendingIntent without sending it.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The notification stays, so each tap opens the app again.
        notification.contentIntent.send();
        notification.contentIntent.send();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each send records its own activity start, so two come back in order.
        assertEquals(opens.getComponent(), app.getNextStartedActivity().getComponent());
        assertEquals(opens.getComponent(), app.getNextStartedActivity().getComponent());
    }

    @Test
    public void settingsButtonOpensTheSwitchThatTurnsTheNotificationOffAndOn() {
        MainActivity main = TestApps.startMain();
        // MainActivity's home button opens settings rather than going up.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LmSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());

        LmSettingActivity settings = TestApps.start(LmSettingActivity.class, settingsIntent);
        Switch notificationSwitch = (Switch) settings.findViewById(R.id.notification_switch);
        // Checked, since nothing is stored yet and the default is true.
        assertTrue(notificationSwitch.isChecked());
        // performClick toggles the switch and fires its listener, which cancels the notification
        // and stores false.
        notificationSwitch.performClick();
        assertNull(notifications.getNotification(1002));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_notification_state", true));
        // A new MainActivity reads the stored false and does not repost.
        TestApps.startMain();
        assertNull(notifications.getNotification(1002));

        // Toggling back posts the notification at once from the settings screen.
        notificationSwitch.performClick();
        assertNotNull(notifications.getNotification(1002));

        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }
}
