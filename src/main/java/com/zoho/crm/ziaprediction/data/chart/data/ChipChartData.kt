/*
 * Holds contributing-factor data as a chart result, with no transformation at all.
 */
package com.zoho.crm.ziaprediction.data.chart.data

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction

internal class ChipChartData(val data: List<ZCRMZiaPrediction.ContributingFactorData>) :
    PredictionChartData
