/*
 * Placeholder title for sections whose first cell value is null.
 */
@file:JvmName("TabularReportDataBuilderKt")

package com.zoho.crm.analyticslibrary.reports.reportTableBuilder

const val SECTION_EMPTY = "\${EMPTY}"
