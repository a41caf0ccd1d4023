package com.zoho.crm.charts.comparator

import com.zoho.crm.charts.commons.dpToPx

/**
 * This class defines the various UI properties for the ZCRMComparator.
 *
 * @property type Type of Comparator
 *
 * @see ZCRMComparatorType
 */
class ZCRMComparatorSettings(
        val type : ZCRMComparatorType
) {

    var columnHeaderWidth = dpToPx(180)
    val columnHeaderHeight = dpToPx(70)
    val sectionHeaderHeight = dpToPx(55)
    /**
     * Each item's height includes the section header height. For example, SPORT gives 60dp + 55dp
     * = 115dp, and other types give 50dp + 55dp = 105dp.
     */
    val itemHeight = when(type) {
        ZCRMComparatorType.SPORT -> dpToPx(60) + sectionHeaderHeight
        else -> dpToPx(50) + sectionHeaderHeight
    }
    val itemHorizontalSpacing = when(type) {
        ZCRMComparatorType.SPORT -> dpToPx(20)
        else -> dpToPx(0)
    }
    // Follows the current column header width
    val itemWidth
        get() = columnHeaderWidth
    /**
     * The vertical gap between items equals the section header height.
     */
    val itemVerticalSpacing = sectionHeaderHeight
}
