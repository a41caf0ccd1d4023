// Stand-in for the analytics core: told when its own screens switch between dark and light.
package com.zoho.apptics.core

interface DarkModeListener {
    fun onDarkModeChanged(isDarkMode: Boolean)
}
