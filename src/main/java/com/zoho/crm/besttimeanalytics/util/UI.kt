/*
 * Collects fixed numbers used across the UI, grouped in nested objects by where they apply:
 * durations, thresholds, alpha levels, widths and sizes for axes, lines, heat maps and bars.
 */
package com.zoho.crm.besttimeanalytics.util

object UI {

    const val zero = 0

    const val one = 1

    const val zeroF = 0F

    const val displayDuration = 2000L

    const val expandDuration = 250L

    const val shrinkDuration = 250L

    const val animationDuration = 100L

    const val scrollThreshold = 10

    object Alpha {
        const val title = 0.8F

        /**
         * max and min are on the 0 to 255 integer alpha scale, unlike title, which is a 0 to 1
         * fraction.
         */
        const val max = 255

        const val min = 50
    }

    object Width {
        const val dimen6 = 6
    }

    object Axes {

        const val maxTickWidth = 150F

        const val gridLineWidth = 1F

        const val maximumDecimalInterval = 0.0

        const val yMinimum = 0.0

        const val titleTextSize = 14f
    }

    object Line {
        const val additionalMarkerSize = 20F
    }

    object HeatMap {
        const val colorIndex = 0

        const val maxWidthZoomRestrictionPixel = 200F
    }

    object Bar {
        const val space = 25F

        const val groupSpace = 80F

        const val width = 75F
    }

}
