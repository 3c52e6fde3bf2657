/*
 * Tests ScreenTypeManager: with no hinge sensor the device is not foldable and both codes are "0".
 * After AthenaAnalytics is initialized, the type is stored and a hinge-angle sensor is added, the
 * type is reported and mapped to a code: HINGE to "2", FOLD to "1", anything else to "".
 */
package com.transsion.athena.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.transsion.ga.AthenaAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ScreenTypeManagerTest {

    @Test
    public void typeComesFromHingeSensorAndStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing stored and no hinge sensor yet.
        ScreenTypeManager.detectScreenType(app);
        assertFalse(ScreenTypeManager.isFoldable());
        assertEquals("0", ScreenTypeManager.getScreenTypeCode());
        assertEquals("0", ScreenTypeManager.getScreenTypeOverride());

        // Athena is initialized before setScreenType is called.
        AthenaAnalytics.init(app, "ch", 3622, false, false);
        ScreenTypeManager.setScreenType("HINGE");
        // A hinge-angle sensor is added so detection now finds one.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE));
        ScreenTypeManager.detectScreenType(app);
        assertTrue(ScreenTypeManager.isFoldable());
        assertEquals("HINGE", ScreenTypeManager.getScreenType());
        assertEquals("2", ScreenTypeManager.getScreenTypeCode());
        ScreenTypeManager.setScreenType("FOLD");
        // Changing the stored type alone changes the code, without detecting again.
        assertEquals("1", ScreenTypeManager.getScreenTypeCode());
        ScreenTypeManager.setScreenType("OTHER");
        assertEquals("", ScreenTypeManager.getScreenTypeCode());
    }
}
