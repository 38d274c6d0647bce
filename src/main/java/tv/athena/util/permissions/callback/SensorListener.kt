/*
 * A file-private sensor listener that ignores every reading and accuracy change, since both
 * handlers are empty.
 */
package tv.athena.util.permissions.callback

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

private class SensorListener : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {}
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
