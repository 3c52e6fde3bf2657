package com.transsion.gamead.adconfig;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Hands the float-ball config to its listeners through ConfigSyncTask: type 1 hears the stored
 * copy once, type 4 the fresh one once, type 5 both until the fresh one.
 */
public final class ConfigSync {
  Collection<ConfigSyncListener> listeners;

  public synchronized void addListener(ConfigSyncListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(listener);
  }

  public static final class Holder {
    public static final ConfigSync INSTANCE = new ConfigSync();
  }

  public abstract static class ConfigSyncListener {
    final int type;

    protected ConfigSyncListener(int type) {
      this.type = type;
    }

    public abstract void notifyConfig(Object config);
  }
}
