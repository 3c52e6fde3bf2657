/*
 * Works out whether the device is foldable and which fold form it reports, and keeps the result in
 * static volatile fields that any thread can read. detectScreenType looks for a hinge sensor, then
 * reloads the persisted type from ConfigStore under "_scr_type", and forces "0" on devices without
 * a hinge. setScreenType updates both the field and the store, so the next detectScreenType reads
 * the value back. getScreenTypeCode gives meaningful results only after detectScreenType has run.
 */
package com.transsion.athena.screen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.transsion.ga.AthenaAnalytics;

import java.util.List;

import athena.athena.athena.athena.ConfigStore;

public class ScreenTypeManager {

    public static boolean enabled = true;
    
    /**
     * Holds the raw type string, such as "FOLD" or "HINGE". It is "" until detectScreenType or
     * setScreenType assigns it.
     */
    private static volatile String screenType = "";
    private static volatile String screenTypeOverride = "";
    private static volatile boolean foldable = false;

    public static void detectScreenType(Context context) {
        SensorManager sm = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // The hinge-angle sensor type exists only from Android R (API 30). Below that, or when no
        // SensorManager is returned, the device counts as not foldable.
        if (sm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            if (sensor == null) {
                // Some devices expose no default hinge sensor. In that case every sensor is
                // scanned for a hinge string type.
                List<Sensor> availableSensors = sm.getSensorList(Sensor.TYPE_ALL);
                for (int i = 0; i < availableSensors.size(); i++) {
                    Sensor s = availableSensors.get(i);
                    if (s.getStringType().equals("android.sensor.hinge") || s.getStringType().equals("android.sensor.hinge_angle")) {
                        sensor = s;
                        break;
                    }
                }
            }
            foldable = sensor != null;
        } else {
            foldable =  false;
        }

        // The stored value replaces whatever screenType held before. If ConfigStore returns null,
        // the previous in-memory value stays.
        final ConfigStore config = ConfigStore.getInstance(context);
        if (config != null) {
            screenType = config.getString("_scr_type");
        }
        // On a non-foldable device the stored value is discarded and both fields become "0", so
        // getScreenTypeCode returns "0".
        if (!foldable) {
            screenType = screenTypeOverride ="0";
        }
    }

    public static void setScreenTypeOverride(String screenTypeOverride) {
        ScreenTypeManager.screenTypeOverride = screenTypeOverride;
    }

    /**
     * The match is case-sensitive. "FOLD" gives "1" and "HINGE" gives "2". A foldable device with
     * any other value, such as "" before a type is set, gives "" to mean unknown. A non-foldable
     * device gives "0".
     */
    public static String getScreenTypeCode() {
        int screenType = 0;
        if (FOLD.equals(ScreenTypeManager.screenType)) {
            screenType = 1;
        } else if (HINGE.equals(ScreenTypeManager.screenType)) {
            screenType = 2;
        } else if (foldable) {
            return "";
        }
        return String.valueOf(screenType);
    }

    public static boolean isFoldable() {
        return foldable;
    }

    public static String getScreenType() {
        return screenType;
    }

    public static String getScreenTypeOverride() {
        return screenTypeOverride;
    }

    private static final String FOLD = "FOLD";
    private static final String HINGE = "HINGE";

    /**
     * If AthenaAnalytics has no context yet, only the in-memory value changes, and a later
     * detectScreenType overwrites it with the stored value.
     */
    public static void setScreenType(String screenType) {
        ScreenTypeManager.screenType = screenType;
        final Context context = AthenaAnalytics.getContext();
        if (context != null) {
            ConfigStore.getInstance(context).putString("_scr_type", screenType);
        }
    }

}
