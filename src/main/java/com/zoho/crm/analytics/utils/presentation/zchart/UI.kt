/*
 * Holds shared chart constants for padding, line limits, scale factors and alpha levels in nested
 * singleton objects, read as UI.Alpha.min and the like.
 */
package com.zoho.crm.analytics.utils.presentation.zchart

import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF

object UI {
    /**
     * The paddings used in Chart SDK
     */
    internal object Padding {
        /**
         * Computed through the dp extensions, so these are not const; they are evaluated when
         * Padding is first accessed.
         */
        val dp2 = 2.dp
        val dp4 = 4.dp
        val dp8 = 8.dp
        val dp8F = 8.dpInF
        val dp10 = 10.dp
        val dp16 = 16.dp
        val dp20 = 20.dp
    }

    object MaxLines {
        const val one = 1
        const val two = 2
    }

    object Multiplier {
        const val value015F = 0.15F
        const val value01F  = 0.1F
        const val value04   = .4
        const val value05   = .5
        const val value06   = .6
        const val value07   = .7
        const val value08   = .8
        const val value085  = .85
        const val value09   = .9
        const val value095  = .95
        const val value2    = 2
    }

    object Alpha {
        /**
         * Integer alphas run up to 255, so min is 50 and max is 255, while title and subTitle are
         * fractions.
         */
        const val min    = (1f * 50).toInt()
        const val mid    = (1f * 200).toInt()
        const val max    = (1f * 255).toInt()

        const val link   = (1f * 180).toInt()

        const val title    = 0.8f
        const val subTitle = 0.8f

        const val highlightLine = 0.5f
        const val nonHighlightLinkAlpha = (1f * 10).toInt()

        const val zero = 0x00
    }

    const val zero = 0x00
}
