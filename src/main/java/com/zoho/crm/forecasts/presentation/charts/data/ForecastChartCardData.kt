package com.zoho.crm.forecasts.presentation.charts.data

import android.os.Parcelable

/**
 * Sealed [Parcelable] base class for the data of a forecast chart card.
 */
sealed class ForecastChartCardData : Parcelable
