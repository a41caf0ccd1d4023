package com.zoho.crm.charts.funnel

/** The funnel widget's layouts. */
enum class ZCRMFunnelType { CLASSIC, COMPACT, PATH, SEGMENT, STANDARD }
