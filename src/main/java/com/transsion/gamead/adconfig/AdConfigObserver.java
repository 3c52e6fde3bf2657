/*
 * Network-state observer used after a failed config request: when the state is anything but -1 and
 * no request has started, it queues a new requestAdConfig with a fresh tracker on the core
 * executor.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamecore.GameCoreInitializer;

final class AdConfigObserver implements Observer<Integer> {
  @Override
  public final void onChanged(Integer netState) {
    if(netState != -1 && !AdConfigHelper.isLoadStarted()) {
      GameCoreInitializer.get().executor.execute(new Runnable() {
        @Override
        public void run() {
          AdConfigHelper.requestAdConfig(new AnalyticsEvents.SourceRequestEvent());
        }
      });
    }
  }
}
