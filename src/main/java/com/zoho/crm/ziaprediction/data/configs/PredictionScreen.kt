/*
 * Fixed screen name strings that the ZCRMPredictionScreen subclasses use as their default names.
 */
package com.zoho.crm.ziaprediction.data.configs

object PredictionScreen {

    const val PREDICTION_LIST_SCREEN = "PredictionListScreen"

    const val COMPONENT_LIST_SCREEN = "PredictionComponentsScreen"

    const val ACTIVE_PREDICTION_LIST_SCREEN = "PredictionActivePredictionListScreen"

    const val DETAIL_SCREEN = "PredictionDetailScreen"

}
