/*
 * Sorts view data by super-chart title; other view data has a null title and sorts first.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

class ZCRMChartDataComparator : Comparator<ZCRMAViewData> {
    override fun compare(o1: ZCRMAViewData, o2: ZCRMAViewData): Int = compareValues((o1 as? ZCRMASuperChartViewData)?.title, (o2 as? ZCRMASuperChartViewData)?.title)
}
