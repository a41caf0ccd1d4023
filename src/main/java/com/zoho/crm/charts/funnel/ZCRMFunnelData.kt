package com.zoho.crm.charts.funnel

import com.zoho.crm.charts.commons.ZCRMOutcome

/**
 * Model class representing data used in Funnel Chart.
 *
 * This class would contain the conversion rate required for a particular funnel stage and the corresponding outcome - high/medium/low.
 *
 * @property label The rate as a String
 * @property value The rate value as a Int
 */
data class ZCRMFunnelData(
        val label: String,
        val value: Int
) {

    /**
     * Constructor that takes in all the properties necessary for this class.
     * 
     * @param label The rate as a String
     * @param value The rate value as a Int
     * @param outcome The corresponding outcome high/medium/low for the rate
     */
    constructor(label: String, value: Int, outcome: ZCRMOutcome) : this(label, value) {
        this.outcome = outcome
    }

    /**
     * This stays uninitialized when the two-argument constructor is used, and reading it then
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var outcome: ZCRMOutcome

    /**
     * Check this before reading outcome.
     */
    val isOutcomeInitialized
        get() = ::outcome.isInitialized

}
