package com.zoho.crm.analyticsstudio.apptics

import analytics.ChartAnimators

import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks one reference per screen name between inScreen and outScreen calls.
 */
object AppticsScreenTrackerWrapper {

    private val timers = ConcurrentHashMap<String, Long>()

    fun inScreen(screen: String) {
        timers.contains(screen)
        timers[screen] = ChartAnimators.start(screen)
    }

    fun outScreen(screen: String) {
        // Leaving a screen that was never entered, or was already left, does nothing.
        val refNo = timers[screen] ?: return
        timers.remove(screen)
        ChartAnimators.stop(refNo)
    }
}
