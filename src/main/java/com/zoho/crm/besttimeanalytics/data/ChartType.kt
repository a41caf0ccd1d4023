/*
 * Chart layout kinds, with Error and Unknown as extra cases.
 */
package com.zoho.crm.besttimeanalytics.data

enum class ChartType {
    Bar,
    KPIWithBar,
    Donut,
    DonutHeatmap,
    Cumulative,
    KPI,
    Table,
    Heatmap,
    Error,
    Unknown,
}
