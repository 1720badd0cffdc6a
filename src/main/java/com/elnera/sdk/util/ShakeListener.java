/*
 * Listens to the default accelerometer at game rate and calls the registered OnShakeListener for
 * every reading whose total acceleration exceeds 2.5 g. One shake can span several readings and so
 * fire several times.
 */
package com.elnera.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听: 加速度传感器的合加速度超过重力的SHAKE_G倍时算一次摇晃
 */
public class ShakeListener implements SensorEventListener {
	private static final float SHAKE_G = 2.5f;
	private OnShakeListener onShakeListener;

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * Listens from construction on, for as long as the process lives.
	 */
	public ShakeListener(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// At rest the magnitude is about 9.8, below the 24.52 threshold. A reading of (20, 12, 10)
		// gives about 25.4 and fires, while (20, 10, 10) gives about 24.49 and doesn't.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G * SensorManager.GRAVITY_EARTH) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
