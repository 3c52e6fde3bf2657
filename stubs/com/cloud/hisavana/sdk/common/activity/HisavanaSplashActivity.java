// Stand-in for the hs ad SDK's full-screen splash activity (not part of the plug-in).
package com.cloud.hisavana.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tornetra.common.interfacz.TAdListener;

/** Shows one splash view for COUNTDOWN_MS: reports shown (ad source 0) when created and closed when it finishes. */
public class HisavanaSplashActivity extends Activity {
    private static final long COUNTDOWN_MS = 5000;
    private static View pendingView;
    private static TAdListener pendingListener;
    private TAdListener listener;

    public static void show(View splashView, TAdListener listener) {
        pendingView = splashView;
        pendingListener = listener;
        Context context = splashView.getContext();
        context.startActivity(new Intent(context, HisavanaSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = pendingView;
        listener = pendingListener;
        pendingView = null;
        pendingListener = null;
        if (view == null) {
            finish();
            return;
        }
        setContentView(view);
        listener.onShow(0);
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, COUNTDOWN_MS);
    }

    /** The countdown's end or a back press: the splash closes once. */
    @Override
    public void finish() {
        super.finish();
        if (listener != null) listener.onClosed(0);
        listener = null;
    }
}
