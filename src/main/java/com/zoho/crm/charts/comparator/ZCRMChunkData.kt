package com.zoho.crm.charts.comparator

import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMOutcome

/**
 * This data class would represent the data for each chunk
 *
 * @property label This specifies the label of the calculation
 * @property rate This specifies the rate/value of action (for example , win rate)
 */
data class ZCRMChunkData(
    val label: String,
    internal val value: Int) {

    /**
     * chunk belong this data
     */
    internal var chunk : ZCRMComparatorChunk ?= null

    /**
     * group belong this data
     */
    internal var group : ZCRMComparatorGroup ?= null

    /**
     * rate, outcome and growth are set only by the full constructor; with the two-argument
     * constructor all three stay null.
     */
    var rate: String? = null
        private set

    /**
     * This parameter can be used to specify the outcome of the action
     */
    var outcome: ZCRMOutcome? = null
        private set

    /**
     * This parameter can be used to specify the growth/reduction rate of the action
     */
    var growth: ZCRMGrowth? = null
        private set

    /**
     * Create a ZCRMChunk data object
     */
    constructor(label: String, value: Int, rate: String, outcome:  ZCRMOutcome, growth: ZCRMGrowth) : this(label, value) {
        // These values sit outside the primary constructor, so equals, hashCode and copy ignore
        // them, and copy() returns null for all three.
        this.rate = rate
        this.outcome = outcome
        this.growth = growth
    }

}
