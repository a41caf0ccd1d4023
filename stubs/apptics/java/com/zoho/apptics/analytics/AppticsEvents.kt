// Stand-in for the analytics core: events the app adds (with their properties) and screens it times, kept in order.
package com.zoho.apptics.analytics

object AppticsEvents {
    class Event(val name: String, val properties: Map<String, Any>?, val time: Long)

    private val events = mutableListOf<Event>()
    private val screens = mutableMapOf<Long, Pair<String, Long>>()
    private var nextScreenRef = 1L

    @Synchronized
    fun addEvent(name: String, properties: Map<String, Any>? = null) {
        events.add(Event(name, properties, System.currentTimeMillis()))
    }

    @Synchronized
    fun events(): List<Event> = events.toList()

    /**
     * Starts timing a screen; the returned reference ends it.
     */
    @Synchronized
    fun startScreen(name: String): Long {
        val ref = nextScreenRef++
        screens[ref] = name to System.currentTimeMillis()
        return ref
    }

    /**
     * Ends the screen's timing and records it as an event with its duration.
     */
    @Synchronized
    fun stopScreen(ref: Long) {
        val (name, start) = screens.remove(ref) ?: return
        events.add(Event(name, mapOf("duration" to System.currentTimeMillis() - start), System.currentTimeMillis()))
    }
}
