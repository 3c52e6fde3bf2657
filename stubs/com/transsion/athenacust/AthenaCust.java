// Stand-in for the Athena SDK's customised-event builder AthenaCust (not part of the plug-in).
package com.transsion.athenacust;

import android.os.Bundle;
import android.util.Log;

import com.transsion.ga.AthenaAnalytics;

import java.util.Map;
import java.util.TreeMap;

public final class AthenaCust {
    private final String event;
    private final int appId;
    private final Map<String, Object> values = new TreeMap<>();

    public AthenaCust(String event, int appId) {
        this.event = event;
        this.appId = appId;
    }

    public AthenaCust trackCommon(Bundle data, Bundle extra) {
        values.putAll(AthenaAnalytics.commonParams("custom"));
        for (Bundle b : new Bundle[]{data, extra}) {
            if (b != null) {
                for (String key : b.keySet()) {
                    values.put(key, b.get(key));
                }
            }
        }
        return this;
    }

    /** Sends the event: here it goes to the log, tag "Athena". */
    public void submit() {
        Log.i("Athena", "event " + event + " appId=" + appId + " " + values);
    }
}
