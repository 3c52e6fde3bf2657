package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Stops observing the network state; it must run on the main thread.
 */
final class UnregisterObserverTask implements Runnable {
  private final Observer<Integer> observer;

  UnregisterObserverTask(Observer<Integer> observer) {
    this.observer = observer;
  }

  @Override
  public void run() {
    NetStateSync.getNetStateLiveData().removeObserver(observer);
  }
}
