/*
 * Receives the result of the tornetra cloud setup started by preloadTornetra. It measures the time
 * since that init call, saves the result code and tracks an AdSourceInitEvent with both.
 */
package com.transsion.gamead.adconfig;

import com.tornetra.mediation.config.TAdManager;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamecore.util.EncryptSP;

/**
 * Any result code is stored in "preload_hs", so preloadTornetra will not init again after one
 * completed attempt.
 */
final class CloudPreloadListener implements TAdManager.OnCloudCompleteListener {
  final long startTimeMillis;

  CloudPreloadListener(long startTimeMillis) {
    this.startTimeMillis = startTimeMillis;
  }

  @Override
  public final void onCloudComplete(int code, String message) {
    long elapsed = System.currentTimeMillis() - this.startTimeMillis;
    EncryptSP.putInt("preload_hs", code);
    // Code 0 means success and replaces the SDK message with "Successful" for the event; other
    // codes keep the SDK message.
    if(code == 0) {
      GameAdLog.debug("GAD_Info", "On preload tornetra cloud data successful.");
      message = "Successful";
    } else {
      GameAdLog.error("GAD_Info", "On preload tornetra cloud data fail, the error code = " + code + ",error message = " + message);
    }

    (new AnalyticsEvents.AdSourceInitEvent(elapsed, code, message)).track();
  }
}
