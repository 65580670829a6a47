/*
 * Drives the gyroscope through a shadow SensorManager and reads the angles back through
 * MainActivity's GyroSensor calls. It checks integration over two events, clamping by
 * GyroSensorLimit, and reset. It also checks that pausing the activity removes the listener, so a
 * later event changes nothing.
 */
package com.DalbeVel.DestinyChild;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GyroSensorTest
{
	@Test
	public void gyroscopeIntegratesClampsResetsAndStopsOnPause()
	{
		SensorManager sensorManager = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensorManager);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		// The sensor is added before the activity starts, so the resume finds a gyroscope and
		// registers the listener.
		shadow.addSensor(gyroscope);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The angles are static and outlive earlier tests, so they are zeroed before the events.
		MainActivity.GyroSensorReset();

		// rad/s over 0.5 s between two events
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
			.setValues(new float[] { 1, 2, -1 }).setTimestamp(1000000000L).build());
		// The first event only set the time base. Here dt = (1.5e9 − 1.0e9) ns = 0.5 s, so x = 1 ·
		// 0.5 = 0.5, y = 2 · 0.5 = 1.0 and z = −1 · 0.5 = −0.5.
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
			.setValues(new float[] { 1, 2, -1 }).setTimestamp(1500000000L).build());
		assertEquals(0.5, MainActivity.GyroSensorX(), 1e-9);
		assertEquals(1.0, MainActivity.GyroSensorY(), 1e-9);
		assertEquals(-0.5, MainActivity.GyroSensorZ(), 1e-9);

		// The limit clamps the current angles too: y goes from 1.0 to 0.25 and z from −0.5 to
		// −0.25.
		MainActivity.GyroSensorLimit(0.25);
		assertEquals(0.25, MainActivity.GyroSensorY(), 1e-9);
		assertEquals(-0.25, MainActivity.GyroSensorZ(), 1e-9);
		// Reset zeroes the angles, but the 0.25 limit stays.
		MainActivity.GyroSensorReset();
		assertEquals(0, MainActivity.GyroSensorX(), 0);

		// After the pause no listener is left, so the event at 2.0 s reaches nothing and y stays
		// 0.
		controller.pause();
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
			.setValues(new float[] { 1, 2, -1 }).setTimestamp(2000000000L).build());
		assertEquals(0, shadow.getListeners().size());
		assertEquals(0, MainActivity.GyroSensorY(), 0);
	}
}
