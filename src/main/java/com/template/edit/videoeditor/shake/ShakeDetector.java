/*
 * Counts sharp accelerometer swings and calls OnShakeListener.onShake once enough direction
 * reversals come close together. start() registers for the default accelerometer at UI rate and
 * resets the state; stop() unregisters. A sample is processed only if at least 20 ms have passed
 * since the last processed one. Each axis is then checked, with gravity subtracted from z. A
 * reading over the threshold whose sign differs from that axis's last counted reading counts as
 * one shake. After 8 × sensitivity shakes the count resets and the listener fires. More than 3 s
 * without a counted shake also resets the count.
 */
package com.template.edit.videoeditor.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * Detects phone shaking.
 */
public class ShakeDetector implements SensorEventListener {

    /*
     * The acceleration (m/s²) that is necessary to register as shake, about 1.33 g.
     */
    private final static float SHAKE_THRESHOLD_GRAVITY = 13.042845F;
    /**
     * Expressed in nanoseconds because SensorEvent.timestamp uses nanoseconds; 20 ms is 20,000,000
     * ns.
     */
    private final static long MIN_SHAKE_INTERVAL = TimeUnit.NANOSECONDS.convert(20, TimeUnit.MILLISECONDS);
    /**
     * Held as a float (3,000,000,000 ns), so the long difference it is compared with is promoted
     * to float.
     */
    private final static float SHAKE_WINDOW = TimeUnit.NANOSECONDS.convert(3, TimeUnit.SECONDS);

    private long lastTimestamp;
    private long lastShakeTime;
    private float lastX, lastY, lastZ;

    private final OnShakeListener listener;

    private int sensitivity = 1;
    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    public ShakeDetector(OnShakeListener listener, int sensitivity) {
        this.listener = listener;
        this.sensitivity = sensitivity;
    }


    private int shakeCount;
    @Nullable
    private SensorManager sensorManager;

    /**
     * 注册加速度传感器监听
     *
     * @param manager 传感器管理
     */
    public void start(SensorManager manager) {
        /**
         * 获取加速度传感器
         */
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            //初始化
            sensorManager = manager;
            // A negative start makes the first sample's gap its timestamp plus one, so it normally
            // passes the interval check.
            lastTimestamp = -1;
            /**
             * 注册传感器 开始监听数据
             * SENSOR_DELAY_UI 延时 这里影响更新频率
             */
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
            lastShakeTime = 0;
            reset();
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    private void reset() {
        shakeCount = 0;
        lastX = lastY = lastZ = 0;
    }

    /**
     * 判断是否符合预设要求
     *
     * param f float型数值
     */
    private boolean exceedsThreshold(float f) {
        return Math.abs(f) > SHAKE_THRESHOLD_GRAVITY;
    }

    private void recordShake(long timestamp) {
        lastShakeTime = timestamp;
        shakeCount++;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.timestamp - lastTimestamp < MIN_SHAKE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        // Subtracting GRAVITY_EARTH (9.80665) makes z read near 0 for a phone lying flat and
        // still.
        float z = event.values[2] - SensorManager.GRAVITY_EARTH;
        lastTimestamp = event.timestamp;
        /**
         * 1.根据触发力大于阈值
         * 2.连续触发判断方向是否反转
         * 3.累计超过一定阈值做出响应
         */
        if (exceedsThreshold(x) && lastX*x <= 0) {
            recordShake(event.timestamp);
            lastX = x;
        } else if (exceedsThreshold(y) && lastY*y <= 0) {
            recordShake(event.timestamp);
            lastY = y;
        } else if (exceedsThreshold(z) && lastZ*z <= 0) {
            recordShake(event.timestamp);
            lastZ = z;
        }
        checkShake(event.timestamp);
    }

    private void checkShake(long timestamp) {
        // Sensitivity 1 needs 8 counted shakes and 2 needs 16. A sensitivity of 0 or less makes
        // this true on every processed sample.
        if (shakeCount >= 8*sensitivity) {
            reset();
            listener.onShake();
        }
        // This runs even right after a trigger, and clears the counts once the last counted shake
        // is more than 3 s older than the current sample.
        if (timestamp - lastShakeTime > SHAKE_WINDOW) {
            reset();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {

        void onShake();
    }
}
