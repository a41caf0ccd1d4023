/*
 * Lists date filter durations, each pairing the string resource id of its label with a LayoutType.
 * The 28 constants fall into five LayoutType groups.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter

import com.zoho.crm.analyticslibrary.R

/**
 * Declaration order sets each ordinal and the order of values(), so inserting or moving a constant
 * changes both for any code that relies on them.
 */
enum class FilterDuration(val labelResId: Int, val type: LayoutType) {
    /**
     * AgeInDays and DueInDays are the only COMPARABLE entries, and Between is the only
     * EDITABLE_RANGE one.
     */
    AgeInDays(R.string.zcrma_filter_age, LayoutType.COMPARABLE),
    DueInDays(R.string.zcrma_filter_due, LayoutType.COMPARABLE),
    Between(R.string.zcrma_filter_between, LayoutType.EDITABLE_RANGE),

    /**
     * The fiscal year and quarter entries, along with the week and six- or twelve-month spans
     * further down, are all FIXED_RANGE: 17 constants in total.
     */
    PreviousFY(R.string.zcrma_filter_prev_fy, LayoutType.FIXED_RANGE),
    PreviousAndCurrentFY(R.string.zcrma_filter_prev_current_fy, LayoutType.FIXED_RANGE),
    CurrentFY(R.string.zcrma_filter_current_fy, LayoutType.FIXED_RANGE),
    CurrentAndNextFY(R.string.zcrma_filter_current_next_fy, LayoutType.FIXED_RANGE),
    NextFY(R.string.zcrma_filter_next_fy, LayoutType.FIXED_RANGE),

    PreviousFQ(R.string.zcrma_filter_prev_fq, LayoutType.FIXED_RANGE),
    PreviousAndCurrentFQ(R.string.zcrma_filter_prev_current_fq, LayoutType.FIXED_RANGE),
    CurrentFQ(R.string.zcrma_filter_current_fq, LayoutType.FIXED_RANGE),
    CurrentAndNextFQ(R.string.zcrma_filter_current_next_fq, LayoutType.FIXED_RANGE),
    NextFQ(R.string.zcrma_filter_next_fq, LayoutType.FIXED_RANGE),

    LastWeek(R.string.zcrma_filter_prev_week, LayoutType.FIXED_RANGE),
    CurrentWeek(R.string.zcrma_filter_current_week, LayoutType.FIXED_RANGE),
    NextWeek(R.string.zcrma_filter_next_week, LayoutType.FIXED_RANGE),
    Last6Months(R.string.zcrma_filter_last_six_month, LayoutType.FIXED_RANGE),
    Last12Months(R.string.zcrma_filter_last_twe_month, LayoutType.FIXED_RANGE),
    Next6Months(R.string.zcrma_filter_next_six_month, LayoutType.FIXED_RANGE),
    Next12Months(R.string.zcrma_filter_next_twe_month, LayoutType.FIXED_RANGE),
    /**
     * Before and After are the only EDITABLE_VALUE entries.
     */
    Before(R.string.zcrma_filter_before, LayoutType.EDITABLE_VALUE),
    After(R.string.zcrma_filter_after, LayoutType.EDITABLE_VALUE),

    /**
     * The six single-day and single-month entries use FIXED_VALUE.
     */
    Yesterday(R.string.zcrma_filter_yest, LayoutType.FIXED_VALUE),
    Today(R.string.zcrma_filter_today, LayoutType.FIXED_VALUE),
    Tomorrow(R.string.zcrma_filter_tomo, LayoutType.FIXED_VALUE),
    LastMonth(R.string.zcrma_filter_prev_month, LayoutType.FIXED_VALUE),
    CurrentMonth(R.string.zcrma_filter_current_month, LayoutType.FIXED_VALUE),
    NextMonth(R.string.zcrma_filter_next_month, LayoutType.FIXED_VALUE);
}
