/*
 * Maps each prediction screen event to the fixed name that ZCRMPredictionConfigsImpl.handleEvent
 * sends to AppticsEvents.addEvent.
 */
package com.zoho.crm.analyticsstudio.prediction

import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents

/**
 * Each name is an action in upper case, a hyphen, then PREDICTION_ANALYTICS; for example,
 * ApplyFilter gives APPLY_FILTER-PREDICTION_ANALYTICS.
 */
fun ZCRMPredictionScreenEvents.getAppticsEvent(): String {
	return when (this) {
		ZCRMPredictionScreenEvents.ActivePredictionViewLessClicked -> "ACTIVE_PREDICTION_VIEW_LESS-PREDICTION_ANALYTICS"
		ZCRMPredictionScreenEvents.ActivePredictionViewMoreClicked -> "ACTIVE_PREDICTION_VIEW_MORE-PREDICTION_ANALYTICS"
		ZCRMPredictionScreenEvents.ApplyFilter -> "APPLY_FILTER-PREDICTION_ANALYTICS"
		ZCRMPredictionScreenEvents.OnTitleLongPressed -> "ON_TITLE_LONG_PRESSED-PREDICTION_ANALYTICS"
		ZCRMPredictionScreenEvents.ToggleFilter -> "TOGGLE_FILTER-PREDICTION_ANALYTICS"
		ZCRMPredictionScreenEvents.ViewSummary -> "VIEW_SUMMARY-PREDICTION_ANALYTICS"
	}
}
