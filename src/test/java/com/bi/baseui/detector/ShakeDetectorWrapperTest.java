package com.bi.baseui.detector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import kotlin.Unit;

/** A screen that listens for shakes while it is in front. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorWrapperTest {

    private ActivityController<FragmentActivity> controller;
    private ShadowSensorManager sensors;
    private int shakes;
    private long time = 1_000_000_000L;
    private float direction = 15f;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        new ShakeDetectorWrapper(activity, () -> {
            shakes++;
            return Unit.INSTANCE;
        });
    }

    /** Sideways jolts of about 1.5 g, alternating in direction, 100 ms apart. */
    private void jolt(int times) {
        for (int i = 0; i < times; i++) {
            SensorEvent event = ShadowSensorManager.createSensorEvent(3, Sensor.TYPE_ACCELEROMETER);
            event.values[0] = direction;
            direction = -direction;
            event.values[1] = 0f;
            event.values[2] = SensorManager.GRAVITY_EARTH;
            time += 100_000_000L;
            event.timestamp = time;
            sensors.sendSensorEventToListeners(event);
        }
    }

    @Test
    public void eightReversalsMakeOneShake() {
        jolt(7);
        assertEquals(0, shakes);

        jolt(1);

        assertEquals(1, shakes);
    }

    @Test
    public void pausedScreenHearsNoShake() {
        controller.pause();

        jolt(8);

        assertEquals(0, shakes);
        assertEquals(0, sensors.getListeners().size());
    }
}
