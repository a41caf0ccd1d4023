package com.zoho.crm.ziaprediction.util

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Constants used by UI(Root Compose Function and Widgets)
 */
internal object UI {

    const val zeroF = 0f
    const val scrollThreshold = 10
    const val displayDuration = 1500L
    const val animationDuration = 100L
    const val shrinkDuration = 200L
    const val expandDuration = 200L

    /**
     * Constants related to alpha values subjected to various UI states.
     */
    internal object Alpha{
        /**
         * max and min are integer alphas on the 0 to 255 scale. title is a 0 to 1 fraction, so the
         * two kinds are not interchangeable.
         */
        const val max = 255
        const val min = 100

        const val title = 0.8f
    }

    internal object Bar{
        const val width = 100f
        const val space = 25f
        const val groupSpace = 80f
        const val lSpace = 40f
        const val lGroupSpace = 120f
        const val lWidth = 150f
    }

    internal object Line{
        const val markerSize = 8f
        const val additionalMarkerSize = 20f
    }

    internal object Axes{
        const val yMinimum = 0.0
        const val maximumDecimalInterval = 0.0
        const val maxTickWidth = 150f
        const val gridLineWidth = 1f
    }

    internal object Multiplier{
        const val value2 = 2
    }
}

/**
 * Size of the toolbar's navigation icon: the standard 24dp on phones, 20dp for the tablet's
 * expand/collapse icon; turning the square icon does not change its size.
 */
fun setDynamicIconSize(isMobile: Boolean, isRotated: Boolean): Dp = if (isMobile) 24.dp else 20.dp
