/*
 * Common parent of this program's activities. It locks portrait orientation, tints the status bar
 * on Lollipop and later, counts started activities, and forwards lifecycle events to Analytics. A
 * subclass can change the status bar color by overriding getPrimaryColorRes.
 */
package com.apps.doct.life.messenger;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity: fixes portrait orientation, colors the status bar and reports analytics.
 */
public class BaseActivity extends AppCompatActivity {

  /**
   * Shared by all subclasses: incremented in onStart, decremented in onStop. Going from A to B, B
   * starts before A stops, so the count runs 1, 2, 1; a positive value means some activity of this
   * family is started.
   */
  protected static int startedActivityCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Requested before super.onCreate so the window is set up in portrait from the start.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
    applyStatusBarColor(getResources().getColor(getPrimaryColorRes()));
    // Reported once per creation, so a recreated activity counts as a new entry.
    Analytics.trackActivityEntry(getClass());
  }

    @Override
    protected void onStart() {
        super.onStart();
        startedActivityCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedActivityCount--;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this.getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this.getClass());
    }

    private void applyStatusBarColor(int color) {
        // A zero color skips tinting, and setStatusBarColor together with the window flags needs
        // Lollipop or later.
        if (color == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { return; }
        // update the app status bar
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public int getPrimaryColorRes() {
        return R.color.colorPrimaryDark;
    }
}
