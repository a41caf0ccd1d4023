/*
 * Holds the fixed sizes, ratios, durations, angles and limits used to lay out and draw the
 * analytics charts and cards, grouped into nested objects by chart type or concern. Plain numbers
 * are compile-time constants, inlined wherever they are used. Entries built with
 * CommonUtils.dpToPx are ordinary vals, converted to pixels once when their nested object is first
 * loaded. No value here can change after that.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import com.zoho.crm.analyticslibrary.data.CommonUtils

internal object UI {
    /**
     * Each name spells out its own value, and F marks a Float; value2 is an Int, and the others
     * without F are Doubles.
     */
    object Multiplier {
        const val value2 = 2
        const val value015F = .15F
        const val value01F = .1F
        const val value04 = .4
        const val value05 = .5
        const val value06 = .6
        const val value07 = .7
        const val value08 = .8
        const val value085 = .85
        const val value09 = .9
        const val value095 = .95
    }

    object Divisor {
        const val value4F = 4F
    }

    /**
     * Pixel values converted from dp on first access to Padding; dp8 and dp8F convert the same 8
     * dp, from an Int and from a Float argument.
     */
    object Padding {
        val dp2 = CommonUtils.dpToPx(2)
        val dp4 = CommonUtils.dpToPx(4)
        val dp8 = CommonUtils.dpToPx(8)
        val dp8F = CommonUtils.dpToPx(8F)
        val dp10 = CommonUtils.dpToPx(10)
        val dp16 = CommonUtils.dpToPx(16)
        val dp20 = CommonUtils.dpToPx(20)
    }

    object Height {
        const val dimen0 = 0
        const val dimen2F = 2F
    }

    /**
     * min, mid, max and zero lie on the 0–255 scale, while title and subTitle are fractions
     * between 0 and 1.
     */
    object Alpha {
        const val min = 50
        const val mid = 200
        const val max = 255
        const val zero = 0
        const val title = .8F
        const val subTitle = .6F
    }

    object Weight {
        const val one = 1F
        const val two = 2F
    }

    object MaxLines {
        const val one = 1
        const val two = 2
    }

    object Scroll {
        const val delay = 500L
    }

    object RecyclerAdapter {
        const val delay = 100L
    }

    object Scale {
        const val chartX = 1.1F
    }

    object Table {
        /**
         * The header height, 104, is exactly twice the row height, 52.
         */
        const val standardHeaderHeight = 104
        const val standardRowHeight = 52
    }

    object Width {
        const val dimen1F = 1F
        const val dimen2 = 2
        const val dimen3 = 3
        const val dimen3F = 3F
        const val dimen6 = 6
    }

    /**
     * The first span uses 12 dp on the left and 6 dp on the right, and the second span uses the
     * reverse, so the two spans mirror each other.
     */
    object CardItem {
        val topSpacing = CommonUtils.dpToPx(6)
        val bottomSpacing = CommonUtils.dpToPx(6)
        val firstSpanLeftSpacing = CommonUtils.dpToPx(12)
        val firstSpanRightSpacing = CommonUtils.dpToPx(6)
        val secondSpanLeftSpacing = CommonUtils.dpToPx(6)
        val secondSpanRightSpacing = CommonUtils.dpToPx(12)
    }

    object CardSize {
        val standard = CommonUtils.dpToPx(350)
        val max = CommonUtils.dpToPx(400)
        val spline = CommonUtils.dpToPx(370)
        val pie = CommonUtils.dpToPx(450)
        val funnel = CommonUtils.dpToPx(300)
    }

    object Divider {
        val overviewPageHeight = CommonUtils.dpToPx(1)
        val detailPageHeight = CommonUtils.dpToPx(5)
    }

    /**
     * The markers form sign pairs around 0.0 (±35, ±75, ±100); maxAngle and rotationAngle are both
     * 180F.
     */
    object Dial {
        const val marker0 = 0.0
        const val marker75N = -75.0
        const val marker75 = 75.0
        const val marker100N = -100.0
        const val marker100 = 100.0
        const val marker35N = -35.0
        const val marker35 = 35.0
        const val maxAngle = 180F
        const val rotationAngle = 180F
        const val levelMarkerSpaceInPx = 4
        const val minMaxTextSizePx = 15F
        const val innerRadiusPercent = .80F
    }

    object Bar {
        const val space = 25F
        /**
         * Both are derived from space: width is 25 × 3 = 75 and groupSpace is 25 × 3.2 = 80, so
         * changing space scales both.
         */
        const val width = Bar.space * 3
        const val groupSpace = Bar.space * 3.2F
        val portraitOffset = CommonUtils.dpToPx(48F)
        val landscapeOffset = CommonUtils.dpToPx(72F)
    }

    object HeatMap {
        const val colorIndex = 0
        const val fBarSize = .99F
        const val maxWidthZoomRestrictionPixel = 200F
    }

    object Pie {
        const val donutRadiusPercent = .6F
        const val rotationAngle = 270F
        const val centerTextSize = 16
    }

    object Axis {
        /**
         * The literal 0xFF888888 is larger than Int.MAX_VALUE, so it is a Long; toInt keeps its
         * low 32 bits, which gives a negative Int with the same bit pattern.
         */
        const val xAxisBarShapeColor = 0xFF888888.toInt()
    }

    object Line {
        const val dashLength = 10F
        const val dashSpaceLength = 10F
        const val markerSize = 8F
        val dp8F = CommonUtils.dpToPx(8F)
    }

    object Axes {
        /**
         * minimum and maximum bound a -100..100 range, while yMinimum and colorAxisMin both start
         * at 0.0.
         */
        const val minimum = -100.0
        const val yMinimum = 0.0
        const val colorAxisMin = 0.0
        const val maximum = 100.0
        const val labelCount = 10
        const val rotationAngle = -45F
        const val maxTickWidth = 150F
        val titleTextSize = CommonUtils.dpToPx(12F)
        const val maximumDecimalInterval = 0.0
        const val spaceTop = 10F
        const val spaceMin = .75
        const val spaceBottom = 0F
        const val spaceMax = .75
    }

    object Kpi {
        const val margin = 5
    }

    /**
     * Shared zero values outside any group, one as an Int and one as a Float.
     */
    const val zero = 0
    const val zeroF = 0F

    object Bubble {
        const val minKeywordSize = 10F
        const val maxKeywordSize = 50F
        const val offsetAngle = 45F
        const val maxRoomRestriction = 100F
        val dp1F = CommonUtils.dpToPx(1F)
        const val minSize = 50F
        const val maxSize = 75F
        const val pieValueIndex = 2
    }

    object Cohort {
        const val max = 100.0
    }

    object Legend {
        const val animationDuration = 200L
        const val titleTextSize = 14F
        val sizeDp12 = CommonUtils.dpToPx(12F)
    }

    object Waterfall {
        const val cascadeCategoriesDataIndex = -1
        const val barSpace = 30F
        const val barMinWidth = 30F
        const val barMaxWidth = 90F
    }

    object ToolTip {
        const val expandDuration = 200L
        const val shrinkDuration = 150L
    }

    /**
     * This is the same 200L used by Legend.animationDuration and ToolTip.expandDuration, but it is
     * a separate constant and must be changed on its own.
     */
    const val animationDuration = 200L

    const val scrollThreshold = 10
}
