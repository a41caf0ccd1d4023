// Stand-in for the analytics core: events the app adds, kept in order with their time.
package com.zoho.apptics.analytics

object AppticsEvents {
    private val events = mutableListOf<Pair<String, Long>>()

    @Synchronized
    fun addEvent(name: String) {
        events.add(name to System.currentTimeMillis())
    }

    @Synchronized
    fun events(): List<String> = events.map { it.first }
}
