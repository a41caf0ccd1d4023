/*
 * Sealed marker type, so its implementations are limited to this module and package.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

sealed interface BTAChartData {}
