/*
 * Loads an ad for an Activity and scope, reporting through a listener.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;

public interface AdLoadHandler {
    void loadAd(Activity activity, int scope, GameAdLoadListener listener);
}
