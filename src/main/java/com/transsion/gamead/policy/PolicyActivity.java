/*
 * Shows the privacy policy page in a full-screen WebView, reports a privacy-read event each time
 * the screen is created, and finishes when the action bar's up button is pressed.
 */
package com.transsion.gamead.policy;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.transsion.gamead.proguard.AnalyticsReporter;
import com.transsion.gamead.proguard.GameAdLog;

public class PolicyActivity extends Activity {

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GameAdLog.debug("GAD_Info", "Create Policy Activity.");
        WebView webView = new WebView(this);
        setContentView(webView);
        final ActionBar actionBar = getActionBar();
        // getActionBar returns null under themes without an action bar, so the up button is
        // enabled only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("User Privacy Policy");
        webView.loadUrl("https://www.sdk-policy.example/static/h5sdk_policy/en.html");
        AnalyticsReporter.reportEvent("privacy", "read", "", "");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes the screen, and the event still falls through to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
