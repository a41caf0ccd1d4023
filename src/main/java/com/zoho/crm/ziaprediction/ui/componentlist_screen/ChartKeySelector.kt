/*
 * Keys each chart by its hashCode, so charts with equal hashes get the same key.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import com.zoho.crm.ziaprediction.data.model.PredictionChart

private object ChartKeySelector : (PredictionChart) -> Any {
    override fun invoke(it: PredictionChart): Any {
        return it.hashCode()
    }
}
