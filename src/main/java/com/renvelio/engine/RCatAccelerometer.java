/*
 * Passes accelerometer readings to native code. enable registers this listener for the default
 * accelerometer at the game delay rate, disable removes it, and each reading hands its three axis
 * values and its timestamp to the native method.
 */
package com.renvelio.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer while enabled and hands each reading to the engine.
 */
public class RCatAccelerometer implements SensorEventListener {

	private final SensorManager mSensorManager;
	private final Sensor mAccelerometer;

	public RCatAccelerometer(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void enable() {
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void disable() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The type check keeps any other sensor's events out of the engine.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The values follow Android's convention of metres per second squared per axis, and
			// the timestamp is in nanoseconds.
			nativeOnSensorChanged(event.values[0], event.values[1], event.values[2], event.timestamp);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private static native void nativeOnSensorChanged(float x, float y, float z, long timestamp);
}
