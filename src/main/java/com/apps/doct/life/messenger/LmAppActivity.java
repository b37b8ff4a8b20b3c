/*
 * Shows one web messenger from AppGridFragment's grid in a full-screen WebView, titled with its
 * label and with its logo in the action bar. Up closes it.
 */
package com.apps.doct.life.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Extra keys shared by start and onCreate; renaming one on only one side makes onCreate read null,
 * or the default logo.
 */
public class LmAppActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_LABEL = "label";
    private static final String EXTRA_LOGO = "logo";

    /**
     * Packs the url, label and logo that onCreate reads back. A context that is not an Activity
     * has no task to join, so FLAG_ACTIVITY_NEW_TASK is added; Android refuses such a start
     * without it.
     */
    public static void start(Context context, String url, String label, int logoId) {
        Intent intent = new Intent(context, LmAppActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_LABEL, label);
        intent.putExtra(EXTRA_LOGO, logoId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_LABEL));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            // An intent without a logo extra falls back to R.mipmap.fp_facebook rather than
            // showing no logo.
            actionBar.setLogo(intent.getIntExtra(EXTRA_LOGO, R.mipmap.fp_facebook));
        }

        WebView webView = (WebView) findViewById(R.id.web_view);
        // FreeAppsTest checks that JavaScript is on after the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The url comes only from the intent, and no WebView state is saved, so a recreated
        // activity loads the page from scratch.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes; the call still falls through to super, whose result is returned either
        // way.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
