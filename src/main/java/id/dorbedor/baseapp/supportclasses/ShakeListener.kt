/*
 * Turns accelerometer readings into shake events. setShakeCallback stores the callback and
 * registers this listener, and onSensorChanged then fires the callback for strong readings, spaced
 * apart by lastShake.
 */
package id.dorbedor.baseapp.supportclasses

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Watches the accelerometer and reports a shake: a jolt of more than 2.7 g, at most once a second.
 * Listening starts when the callback is set.
 */
class ShakeListener(context: Context) : SensorEventListener {

    interface ShakeCallback {
        fun onShake()
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var callback: ShakeCallback? = null
    private var lastShake = 0L

    fun setShakeCallback(callback: ShakeCallback) {
        this.callback = callback
        // On a device without an accelerometer nothing is registered, so onShake never fires.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        // Divides the acceleration magnitude by Earth gravity, so a phone at rest reads about 1.0
        // and a reading of 29.4 m/s² gives about 3.0.
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        val now = System.currentTimeMillis()
        // lastShake starts at 0, so the first strong reading always fires; later ones fire only
        // after more than 1000 ms have passed.
        if (gForce > 2.7f && now - lastShake > 1000) {
            lastShake = now
            callback?.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
