/*
 * Enumerates five screen identifiers; each constant's name is also its string form.
 */
package com.zoho.crm.ziaprediction.data

enum class Route {
    PredictionListScreen,
    ComponentListScreen,
    ActivePredictionListScreen,
    DetailScreen,
    SplitScreen
}
