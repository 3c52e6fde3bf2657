/*
 * Checks how ConfigSyncTask hands a config to ConfigSync listeners by task type. A type 100 task
 * (stored) reaches type 1 listeners only on its first run, and reaches type 5 listeners on each
 * run until a type 200 task arrives. A type 200 task (fresh) reaches types 4 and 5 once, and after
 * that no task of either type is passed on.
 */
package com.transsion.gamead.adconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ConfigSyncTaskTest {

    /**
     * Records each notice as "type:config", so the assertions check both which listener heard and
     * in what order.
     */
    private static ConfigSync.ConfigSyncListener listener(int type, List<String> heard) {
        return new ConfigSync.ConfigSyncListener(type) {
            @Override
            public void notifyConfig(Object config) {
                heard.add(type + ":" + config);
            }
        };
    }

    @Test
    public void storedGoesToTypes1And5OnceFreshToTypes4And5Once() {
        ConfigSync sync = new ConfigSync();
        List<String> heard = new ArrayList<>();
        sync.addListener(listener(1, heard));
        sync.addListener(listener(4, heard));
        sync.addListener(listener(5, heard));

        new ConfigSyncTask(sync, 100, "stored").run();
        assertEquals(List.of("1:stored", "5:stored"), heard);
        new ConfigSyncTask(sync, 100, "stored again").run();
        assertEquals(List.of("1:stored", "5:stored", "5:stored again"), heard);
        heard.clear();

        new ConfigSyncTask(sync, 200, "fresh").run();
        assertEquals(List.of("4:fresh", "5:fresh"), heard);
        new ConfigSyncTask(sync, 200, "fresh again").run();
        new ConfigSyncTask(sync, 100, "stored late").run();
        assertEquals(List.of("4:fresh", "5:fresh"), heard);
    }
}
