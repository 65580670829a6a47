package com.shiftup.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Integrates the gyroscope's angular speed into roll (x), pitch (y) and yaw (z). Angles and the
 * range are in radians, as the gyroscope reports rad/s. A device without a gyroscope leaves them
 * at 0.
 */
public class GyroSensorManager
{
	private static final double NS_TO_S = 1.0 / 1000000000.0;

	private static SensorManager m_sensorManager = null;
	private static long m_lastTimestamp = 0;
	private static double m_range = Double.POSITIVE_INFINITY;
	private static double m_roll = 0;
	private static double m_pitch = 0;
	private static double m_yaw = 0;

	private static SensorEventListener m_listener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// The first event after a start only sets the time base.
			if(m_lastTimestamp != 0)
			{
				double dt = (event.timestamp - m_lastTimestamp) * NS_TO_S;
				m_roll = Clamp(m_roll + event.values[0] * dt);
				m_pitch = Clamp(m_pitch + event.values[1] * dt);
				m_yaw = Clamp(m_yaw + event.values[2] * dt);
			}
			m_lastTimestamp = event.timestamp;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	public static void Start(Context context)
	{
		m_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		Sensor gyroscope = m_sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		m_lastTimestamp = 0;
		if(gyroscope != null)
		{
			m_sensorManager.registerListener(m_listener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void Stop()
	{
		if(m_sensorManager != null)
		{
			m_sensorManager.unregisterListener(m_listener);
			m_sensorManager = null;
		}
	}

	public static void Reset()
	{
		m_roll = 0;
		m_pitch = 0;
		m_yaw = 0;
	}

	/**
	 * Keeps each angle within -range..+range from now on, the current ones included.
	 */
	public static void SetRange(double range)
	{
		m_range = range;
		m_roll = Clamp(m_roll);
		m_pitch = Clamp(m_pitch);
		m_yaw = Clamp(m_yaw);
	}

	public static double GetRoll()
	{
		return m_roll;
	}

	public static double GetPitch()
	{
		return m_pitch;
	}

	public static double GetYaw()
	{
		return m_yaw;
	}

	private static double Clamp(double angle)
	{
		return Math.max(-m_range, Math.min(m_range, angle));
	}
}
