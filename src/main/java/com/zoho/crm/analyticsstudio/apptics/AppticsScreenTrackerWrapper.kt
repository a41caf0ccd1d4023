/*
 * Pairs Apptics screen start and stop calls by screen name, holding each start's reference number
 * in a concurrent map until the matching stop uses it.
 */
package com.zoho.crm.analyticsstudio.apptics

import com.zoho.apptics.analytics.AppticsEvents

import java.util.concurrent.ConcurrentHashMap

object AppticsScreenTrackerWrapper {

    private val timers = ConcurrentHashMap<String, Long>()

    fun inScreen(screen: String) {
        // A screen already being timed is not restarted, so the first start's reference is kept.
        if (timers.containsKey(screen)) return
        timers[screen] = AppticsEvents.startScreen(screen)
    }

    fun outScreen(screen: String) {
        // An unknown or already stopped screen is ignored; removing first makes a repeated
        // outScreen a no-op.
        val refNo = timers[screen] ?: return
        timers.remove(screen)
        AppticsEvents.stopScreen(refNo)
    }
}
