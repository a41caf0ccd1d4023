/*
 * Picks a step size for a linear axis by dividing a range into a number of parts and rounding the
 * result to one significant digit.
 */
package com.zoho.crm.charts.funnel.standard

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

class StandardFunnelLinearScale {

    companion object {

        /**
         * Rounds to the nearest one-significant-digit value: 347 gives r = -2 and round(3.47) = 3,
         * so 300. An exact power of ten such as 1000 comes back unchanged, and zero, infinite or
         * NaN input gives 0.0.
         */
        private fun roundToNextSignificant(number: Double): Double {
            if (number.isInfinite() || number.isNaN() || number == 0.0) {
                return 0.0
            }
            val d = abs(number)
            val r = 1 - ceil(log10(d)).toInt()
            return (Math.round(number * 10.0.pow(r)) * 10.0.pow(-r))
        }

        /**
         * Example: range 2100 over 3 parts gives 700, p10 = 100 and a ratio of 7, which is above
         * 6, so 1000 is returned; 1000 over 3 gives 300 with a ratio of 3, which is kept. A zero
         * or infinite quotient returns 0.0.
         */
        fun getInterval(range: Double, count: Int): Double {
            val interval = roundToNextSignificant(range / count)
            val p10 = roundToNextSignificant(10.0.pow(log10(interval).toInt().toDouble()))
            return if ((interval / p10).toInt() > 6) floor(10 * p10) else interval
        }
    }
}
