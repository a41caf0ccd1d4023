/*
 * Holds the fixed numbers used across the chart builder UI, grouped into nested objects by the
 * chart or concern they tune, so callers can read values such as UI.Padding.dp8 or
 * UI.Bubble.maxSize instead of writing literals. Members marked const are compile-time constants
 * that are inlined at each use site. The plain val members are computed at runtime through dpToPx
 * or getDp. Each of those runtime values is set once, when its nested object is first accessed,
 * and is not recomputed afterwards.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import com.zoho.crm.charts.commons.getDp
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx

object UI {
    const val zero = 0
    const val zeroF = 0f
    const val one = 1
    const val two = 2
    const val three = 3
    const val threeF = 3f
    const val scrollThreshold = 10
    const val scrollDownThreshold = -25
    const val scrollUpThreshold = 25
    const val highlightDuration = 600L
    const val legendChangesDuration = 500L
    const val animationDuration = 100L
    const val oneF = 1f

    /**
     * The Int members lie within 0 to 255, the range of an Android color alpha channel. The Float
     * members are fractions between 0 and 1, the form getColorWithAlpha takes as its ratio
     * argument.
     */
    object Alpha {
        const val zero = 0
        const val min = 50
        const val mid = 200
        const val link = 180
        const val max = 255
        const val title = 0.8f
        const val subTitle = 0.8f
        const val highlightLine = .5f
        const val nonHighlightLinkAlpha = 10
    }

    object Kpi {
        const val margin = 5
    }

    /**
     * Each value is computed by dpToPx once, when Padding is first touched. The Int and F-suffixed
     * variants of a size are computed separately by the Int and Float forms of dpToPx.
     */
    object Padding {
        val dp2 = dpToPx(2)

        val dp4 = dpToPx(4)

        val dp8 = dpToPx(8)
        val dp8F = dpToPx(8f)

        val dp10 = dpToPx(10)

        val dp16 = dpToPx(16)
        val dp16F = dpToPx(16f)

        val dp20 = dpToPx(20)

        val dp24F = dpToPx(24f)
    }

    object Height {
        const val dimen0 = 0
        const val dimen2F = 2f
    }

    /**
     * The names encode the values. Digits that begin with 0 are read as a decimal fraction, and an
     * F suffix marks a Float, so value015F is 0.15f and value04 is the Double 0.4, while value2 is
     * the Int 2.
     */
    object Multiplier {
        const val value2 = 2
        const val value015F = .15f
        const val value01F = .1f
        const val value04 = .4
        const val value05 = .5
        const val value06 = .6
        const val value07 = .7
        const val value075 = .75
        const val value08 = .8
        const val value085 = .85
        const val value09 = .9
        const val value095 = .95
    }

    object Width {
        const val dimen2 = 2

        const val dimen3 = 3
        const val dimen3F = 3f

        const val dimen6 = 6
        const val dimen1F = 1f
    }

    object Divisor {
        const val value4F = 4f
    }

    /**
     * These are runtime pixel values from dpToPx, fixed when CardSize is first accessed. Each
     * entry is a separate value, so changing one leaves the others as they are.
     */
    object CardSize {
        val standard = dpToPx(350)

        val max = dpToPx(400)

        val spline = dpToPx(370)

        val pie = dpToPx(450)

        val funnel = dpToPx(300)
    }

    object CardItem {
        val topSpacing = dpToPx(4)
        val bottomSpacing = dpToPx(4)

        val firstSpanLeftSpacing = dpToPx(10)
        val secondSpanRightSpacing = dpToPx(10)
    }

    object Bar {
        const val width = 100f
        const val space = 25f
        const val groupSpace = 80f

        const val lWidth = 150f
        const val lSpace = 40f
        const val lGroupSpace = 120f

        /**
         * Unlike the const bar sizes above, these two offsets go through dpToPx, so they are
         * computed at runtime when Bar is first initialized.
         */
        val portraitOffset = dpToPx(48f)
        val landscapeOffset = dpToPx(72f)
    }

    object Bubble {
        const val minSize = 50f
        const val maxSize = 75f

        const val minKeywordSize = 10f
        const val maxKeywordSize = 50f

        const val maxRoomRestriction = 100f

        val dp1F = dpToPx(1f)

        const val offsetAngle = 45f

        const val pieValueIndex = 2
    }

    object Line {
        const val markerSize = 8f
        const val additionalMarkerSize = 20f

        const val dashLength = 10f
        const val dashSpaceLength = 10f

        val dp8F = dpToPx(8f)
    }

    object Cohort {
        const val max = 100.0
    }

    object Axes {
        const val labelCount = 10
        const val maxTickWidth = 150f
        const val spaceMin = .75
        const val spaceMax = .75
        const val spaceTop = 10f
        const val spaceBottom = 10f
        const val yMinimum = 0.0
        const val maximum = 100.0
        const val minimum = -100.0
        const val rotationAngle = -45f
        const val titleTextSize = 30f
        const val colorAxisMin = 0.0
        const val maximumDecimalInterval = 0.0
        const val gridLineWidth = 1f
    }

    object Legend {
        const val titleTextSize = 14f
        val sizeDp12 = dpToPx(12f)
        const val animationDuration = 200L
    }

    object ToolTip {
        const val displayDuration = 3000L
        const val expandDuration = 200L
        const val shrinkDuration = 150L
    }

    object Dial {
        const val marker0 = 0.0
        const val marker35 = 35.0
        const val marker35N = -35.0
        const val rotationAngle = 180f
        const val maxAngle = 180f
        const val marker75 = 75.0
        const val marker75N = -75.0
        const val marker100 = 100.0
        const val marker100N = -100.0
        const val innerRadiusPercent = 0.8f
        const val minMaxTextSizePx = 15f
        const val levelMarkerSpaceInPx = 4
    }

    /**
     * The node widths here come from getDp rather than dpToPx, so they use the conversion that
     * this charts helper applies.
     */
    object Sankey {
        val overviewNodeWidthInDp = getDp(72)
        val detailViewPortraitNodeWidthInDp = getDp(72)
        val detailViewLandscapeNodeWidthInDp = getDp(96)

        //Min Scale x - overview -> becomes true when screen is rotated in landscape mode
        const val overviewLandscapeMinScaleX = 4f

        const val overviewPortraitMinScaleX = 3f
        const val detailViewPortraitMinScaleX = 2f
        const val detailViewLandscapeMinScaleX = 1.5f
    }

    object Pie {
        const val rotationAngle = 270f

        const val donutRadiusPercent = 0.6f
        const val centerTextSize = 16
    }

    object HeatMap {
        const val colorIndex = 0

        const val maxWidthZoomRestrictionPixel = 200f
        const val fBarSize = 0.99f
    }

    object Waterfall {
        const val barSpace = 30f
        const val barMaxWidth = 90f
        const val barMinWidth = 30f
        /**
         * The value is negative, so it cannot match any valid list position.
         */
        const val cascadeCategoriesDataIndex = -1
    }

    object Table {
        const val standardHeaderHeight = 104
        const val standardRowHeight = 52
    }

    object Scale {
        const val chartX = 1.1f
    }

    object Toolbar {
        const val animDuration = 200L
        const val displayDuration = 2000L
    }

    object RecyclerAdapter {
        const val delay = 100L
    }

    object Weight {
        const val two = 2f
        const val one = 1f
    }

    object Scroll {
        const val delay = 500L
    }

    object MaxLines {
        const val one = 1
        const val two = 2
    }
}
