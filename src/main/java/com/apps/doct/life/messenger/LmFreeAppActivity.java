/*
 * Shows the AppGridFragment in a screen of its own, with an up arrow in the action bar that closes
 * it. Portrait orientation, status bar color and analytics reporting come from BaseActivity.
 */
package com.apps.doct.life.messenger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.apps.doct.life.messenger.ui.AppGridFragment;

public class LmFreeAppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeapp);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Fragment fragment = AppGridFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The fragment is committed only while the activity is not finishing, so no transaction is
        // posted to an activity that is going away.
        if (!(fragment.isAdded()) && !isFinishing()) {
            fragmentManager.beginTransaction().replace(R.id.freeapp_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen and returns to whatever launched it, which is
                // MainActivity's menu entry in this program.
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
