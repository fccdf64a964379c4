/*
 * Turns accelerometer readings into shake callbacks. The constructor registers at once, so the
 * caller must call stop to unregister and may call start again later. Each reading at least 70 ms
 * after the last is compared with it; the change in acceleration over the elapsed time, scaled by
 * 10000, fires onShake when it reaches 3000. The first reading after start only sets the baseline.
 */
package com.welravex.dingcan.ui.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：创建时即开始监听加速度传感器
 */
public class ShakeListener implements SensorEventListener {
    // 速度阈值，超过即认为摇动
    private static final int SPEED_THRESHOLD = 3000;
    // 两次检测的最小时间间隔（毫秒）
    private static final int UPDATE_INTERVAL_TIME = 70;

    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Listening starts here, so an instance is active as soon as it is made.
        start();
    }

    public void start() {
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // Zero marks the next reading as a baseline, so values left from an earlier run are
            // never compared against.
            lastUpdateTime = 0;
            // SENSOR_DELAY_GAME gives readings often enough for the 70 ms check below.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Readings closer together than 70 ms are dropped without touching the stored values.
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = lastUpdateTime == 0;
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // The new values are stored before the baseline check, so the first reading becomes the
        // reference for the next one.
        lastUpdateTime = currentUpdateTime;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (first) {
            return;
        }
        // Deltas 2, 1 and 2 give a change of 3; over 100 ms that is 3/100*10000 = 300, well below
        // 3000. A change of 21 within 70 ms gives exactly 3000.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // With no listener set, shakes are measured but ignored; a sustained shake can fire again
        // every 70 ms.
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 精度变化不影响摇动判断
    }

    public interface OnShakeListener {
        void onShake();
    }
}
