package com.zoho.crm.charts.kpi

/** The KPI card layouts. */
enum class ZCRMKPIType { BASIC, GROWTH_INDEX, MULTIPLE, RANKINGS, SCORECARD, STANDARD }
