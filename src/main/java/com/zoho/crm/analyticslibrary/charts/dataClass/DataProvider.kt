/*
 * Provides a base for chart data builders that wrap one dashboard component. Subclasses fill their
 * own data in constructData. The shared helpers work out a percent change, pair its direction with
 * whether it meets the component's objective, and escape single quotes in text.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

abstract class DataProvider(protected val component: ZCRMDashboardComponent) {

    abstract suspend fun constructData()

    fun calculatePercent(valA: Double, valB: Double): Double? {
        // A zero base gives null rather than dividing by zero. For example, 150 against 100 gives
        // (150 - 100) / 100 * 100 = 50.0.
        return if (valB == 0.0) null else (valA - valB) / valB * 100
    }

    /**
     * Returns (outcome, growth). Growth comes from the sign of the percent. Outcome is POSITIVE
     * when that direction matches the objective. A flat 0.0 counts as POSITIVE unless the
     * objective is INCREASE.
     */
    fun getRateColor(percent: Double?, objective: ZCRMDashboardComponent.Objective): Pair<ZCRMOutcome, ZCRMGrowth> {
        lateinit var outcome: ZCRMOutcome
        lateinit var growth: ZCRMGrowth

        if (percent != null) {
            if (percent > 0) {
                growth = ZCRMGrowth.INCREASE
                outcome = if (objective == ZCRMDashboardComponent.Objective.INCREASE) {
                    ZCRMOutcome.POSITIVE
                } else {
                    ZCRMOutcome.NEGATIVE
                }
            } else if (percent < 0) {
                growth = ZCRMGrowth.DECREASE
                outcome = if (objective == ZCRMDashboardComponent.Objective.DECREASE) {
                    ZCRMOutcome.POSITIVE
                } else {
                    ZCRMOutcome.NEGATIVE
                }
            } else if (percent == 0.0) {
                growth = ZCRMGrowth.NEUTRAL
                outcome = if (objective == ZCRMDashboardComponent.Objective.INCREASE) {
                    ZCRMOutcome.NEGATIVE
                } else {
                    ZCRMOutcome.POSITIVE
                }
            }
        } else {
            //Null % indicates "0, but greater than 0" value. (increase from 0)
            growth = ZCRMGrowth.INCREASE
            outcome = if (objective == ZCRMDashboardComponent.Objective.INCREASE) {
                ZCRMOutcome.POSITIVE
            } else {
                ZCRMOutcome.NEGATIVE
            }
        }
        return Pair(outcome, growth)
    }

    fun getStringWithEscapeChar(str: String): String {
        // Prefixes each single quote with a backslash, so it's becomes it\'s.
        return str.replace("'", "\\'")
    }

}
