/*
 * Pairs a prediction type and duration with that chart's current state.
 */
package com.zoho.crm.ziaprediction.data.model

import com.zoho.crm.sdk.android.common.ZiaPrediction

data class PredictionChart(val type: ZiaPrediction.Type, val duration: ZiaPrediction.Duration, val chartState: ChartState)
