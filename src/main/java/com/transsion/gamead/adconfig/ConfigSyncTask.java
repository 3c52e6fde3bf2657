/*
 * Delivers one config object to ConfigSync listeners on whatever thread runs it. AdConfigHelper
 * posts it to the main thread with source 100 for the saved config and 200 for a server result,
 * and listeners are chosen and dropped by their type.
 */
package com.transsion.gamead.adconfig;

import java.util.ArrayList;
import java.util.Iterator;

class ConfigSyncTask implements Runnable {
  final int source;
  final ConfigSync sync;
  final Object config;

  ConfigSyncTask(ConfigSync sync, int source, Object config) {
    this.sync = sync;
    this.source = source;
    this.config = config;
  }

  @Override
  public void run() {
    // Source 100 notifies types 1 and 5 and removes type 1; any other source notifies and removes
    // types 4 and 5. Example: types [1, 4, 5] become [4, 5] after 100, then [] after 200. Removal
    // waits until iteration ends.
    if(this.sync.listeners != null) {
      ArrayList removed = new ArrayList();
      Iterator iterator = this.sync.listeners.iterator();

      while(true) {
        ConfigSync.ConfigSyncListener listener;
        do {
          do {
            if(!iterator.hasNext()) {
              if(!removed.isEmpty()) {
                this.sync.listeners.removeAll(removed);
              }

              return;
            }

            listener = (ConfigSync.ConfigSyncListener)iterator.next();
          } while(this.source == 100 && listener.type != 1 && listener.type != 5);
        } while(this.source != 100 && listener.type != 4 && listener.type != 5);

        listener.notifyConfig(this.config);
        if(this.source == 100 && listener.type == 1) {
          removed.add(listener);
        } else if(this.source != 100 && (listener.type == 4 || listener.type == 5)) {
          removed.add(listener);
        }
      }
    }
  }
}
