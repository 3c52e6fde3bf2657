package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Starts observing the network state; it must run on the main thread.
 */
public final class RegisterObserverTask implements Runnable {
  private final Observer<Integer> observer;

  public RegisterObserverTask(Observer<Integer> observer) {
    this.observer = observer;
  }

  @Override
  public void run() {
    NetStateSync.getNetStateLiveData().observeForever(observer);
  }
}
