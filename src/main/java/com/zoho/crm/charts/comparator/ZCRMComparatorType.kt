package com.zoho.crm.charts.comparator

/** The comparator widget's looks. */
enum class ZCRMComparatorType { CLASSIC, ELEGANT, SPORT }
