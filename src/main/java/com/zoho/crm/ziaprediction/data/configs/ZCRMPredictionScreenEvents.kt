/*
 * User actions on prediction screens that are reported to the host through
 * ZCRMPredictionConfigs.handleEvent.
 */
package com.zoho.crm.ziaprediction.data.configs

sealed class ZCRMPredictionScreenEvents {
    data object OnTitleLongPressed : ZCRMPredictionScreenEvents()
    data object ToggleFilter: ZCRMPredictionScreenEvents()
    data object ApplyFilter: ZCRMPredictionScreenEvents()
    data object ViewSummary: ZCRMPredictionScreenEvents()
    data object ActivePredictionViewMoreClicked: ZCRMPredictionScreenEvents()
    data object ActivePredictionViewLessClicked: ZCRMPredictionScreenEvents()
}
