/*
 * Runs as a callback: it logs that the builder's URI is already open, then runs the optional
 * completion callback.
 */
package com.transsion.gamead.twa;

import android.util.Log;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import com.transsion.gamead.proguard.StringBuilderHelper;

class TwaOpenCallback implements Runnable {
    final TrustedWebActivityIntentBuilder trustedWebActivityIntentBuilder;
    final Runnable completionCallback;

    TwaOpenCallback(TrustedWebActivityIntentBuilder builder, Runnable completionCallback) {
        this.trustedWebActivityIntentBuilder = builder;
        this.completionCallback = completionCallback;
    }

    @Override
    public void run() {
        Log.d("H5Entrance", StringBuilderHelper.newBuilder("url-> ").append(this.trustedWebActivityIntentBuilder.getUri()).append(" is already open.").toString());
        // The completion callback may be null, in which case only the log line is written.
        if (null != this.completionCallback) {
            this.completionCallback.run();
        }
    }
}
