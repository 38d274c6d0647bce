/*
 * Ties a shake detector to an Android lifecycle. The system SensorManager and a ShakeDetector
 * wrapping the callback are set up first. The wrapper then observes the context's lifecycle,
 * starting detection on resume and stopping it on pause.
 */
package com.bi.baseui.detector

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.hardware.SensorManager
import com.template.edit.videoeditor.shake.ShakeDetector

class ShakeDetectorWrapper(context: Context, callback: () -> Unit) : LifecycleObserver {
    private val sensorManager: SensorManager
    private val shakeDetector: ShakeDetector

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector = ShakeDetector(
            ShakeCallback(
                callback
            )
        )
        // Added last: an owner that is already resumed calls onResume at once, which needs the detector.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        shakeDetector.start(sensorManager)
    }

    /**
     * Runs on ON_PAUSE, so detection ends as soon as the owner is paused, not only when it is
     * stopped.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        shakeDetector.stop()
    }
}
