// Stand-in for the analytics/crash core: shake detection on the resumed activity, running the app's shake action.
package com.zoho.apptics.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import kotlin.math.sqrt

object ShakeDetector : SensorEventListener {
    private var attached: Application? = null
    private var enabled = false
    private var action: ((Activity) -> Unit)? = null
    private var threshold = 1.5f
    private var count = 3
    private var shakes = 0
    private var resumed: Activity? = null

    fun attach(application: Application) {
        if (attached === application) return
        attached = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed = activity
                listen(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                sensorManager(activity)?.unregisterListener(this@ShakeDetector)
                if (resumed === activity) resumed = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun sensorManager(activity: Activity) =
        activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    private fun listen(activity: Activity) {
        if (!enabled) return
        val manager = sensorManager(activity) ?: return
        manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            manager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun enableShake() {
        enabled = true
        resumed?.let { listen(it) }
    }

    fun disableShake() {
        enabled = false
        resumed?.let { sensorManager(it)?.unregisterListener(this) }
    }

    fun setShakeAction(action: (Activity) -> Unit) {
        this.action = action
    }

    fun setShakeConfig(threshold: Float, count: Int) {
        this.threshold = threshold
        this.count = count
    }

    /**
     * A reading counts as a shake when its acceleration, in units of gravity, passes the
     * threshold; the action runs once the configured number of shakes is reached.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (!enabled || event.values.size < 3) return
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        if (gForce > threshold) {
            shakes++
            if (shakes >= count) {
                shakes = 0
                resumed?.let { activity -> action?.invoke(activity) }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
