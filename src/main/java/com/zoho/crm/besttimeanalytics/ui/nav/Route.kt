/*
 * Four screen names, one constant per destination.
 */
package com.zoho.crm.besttimeanalytics.ui.nav

enum class Route {
    LandingScreen, ComponentsScreen, DetailScreen, SplitScreen
}
