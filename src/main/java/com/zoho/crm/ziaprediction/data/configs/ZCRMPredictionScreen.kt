package com.zoho.crm.ziaprediction.data.configs

/**
 * A sealed class representing different screens in ZCRMPrediction fragment
 * @param event Screen IN/OUT event
 * - ZCRMPredictionScreen.DetailScreen.event to get screen event values
 * @param name Screen name
 * - ZCRMPredictionScreen.DetailScreen.name to get screen names
 **/
sealed class ZCRMPredictionScreen(val event: PredictionScreenEvent, val name: String) {

    /**
     * Each subclass defaults name to the matching PredictionScreen constant, so callers need only
     * pass the event. They are plain classes, so two instances with equal fields are not equal.
     */
    class PredictionListScreen(
            event: PredictionScreenEvent,
            name: String = PredictionScreen.PREDICTION_LIST_SCREEN
    ) : ZCRMPredictionScreen(event, name)

    class ComponentsListScreen(
            event: PredictionScreenEvent,
            name: String = PredictionScreen.COMPONENT_LIST_SCREEN
    ) : ZCRMPredictionScreen(event, name)

    class DetailScreen(
            event: PredictionScreenEvent,
            name: String = PredictionScreen.DETAIL_SCREEN
    ) : ZCRMPredictionScreen(event, name)

    class ActivePredictionListScreen(
            event: PredictionScreenEvent,
            name: String = PredictionScreen.ACTIVE_PREDICTION_LIST_SCREEN
    ) : ZCRMPredictionScreen(event, name)

}
