/*
 * Fades the value labels of a scatter or bubble chart out or in. A new request is held while a
 * fade is running, and is started once that fade ends. enableLabels and disableLabels are the
 * entry points. While animating is true, a request is stored in pendingAnimation, and a later
 * request replaces an earlier one. lastExecutedAnimation skips a request that matches the last
 * fade started, so repeated calls of the same kind do nothing.
 */
package com.zoho.crm.analyticslibrary.utilities.charts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import chart.animation.ChartAnimationUtils
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.shape.AreaShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.KeyedShapeGroup
import com.zoho.charts.shape.StyledShape

class ZoneLabelAnimation(val chart: PlotChartView, val dataSet: DataSet2) {
    /**
     * Set to true in onAnimationStart and to false in onAnimationEnd, not by startAnimation
     * itself.
     */
    private var animating = false
    // Animation requested while another one was still running
    private var pendingAnimation: Int? = null
    /**
     * Null until the first call, so the first request of either kind is never skipped as a repeat.
     */
    private var lastExecutedAnimation: Int? = null

    private companion object {
        const val ENABLE_ANIMATION = 0
        const val DISABLE_ANIMATION = 1
    }

    /**
     * Clears the held request before starting it, so the started call does not find it still
     * pending. With nothing held, this does nothing.
     */
    private fun executePendingAnimation() {
        when (pendingAnimation) {
            ENABLE_ANIMATION -> {
                pendingAnimation = null
                enableLabels()
            }
            DISABLE_ANIMATION -> {
                pendingAnimation = null
                disableLabels()
            }
        }
    }

    /**
     * The held request starts here, in onAnimationEnd, after the finished fade's endCallback
     * has run, so that callback cannot undo the held request.
     */
    private fun setAnimating(value: Boolean) {
        animating = value
        if (!value) {
            executePendingAnimation()
        }
    }

    /**
     * The renderer of dataSet only picks the plot type, and then every sub-shape of every shape in
     * that plot is faded, not only those of dataSet. For any other renderer the list is empty, but
     * an animator is still created and started, so animating and endCallback behave the same.
     */
    private fun startAnimation(startAlpha: Float, endAlpha: Float, animationDuration: Long, dataSet: DataSet2, endCallback: (() -> Unit)? = null) {
        val shapes = arrayListOf<StyledShape>()
        when (dataSet.renderer) {
            PlotChartView.PlotType.SCATTER -> {
                val scatterShape = chart.plotObjects[PlotChartView.PlotType.SCATTER] as KeyedShapeGroup
                (scatterShape.shapeList.shapes as List<ChartShape>).forEach {
                    it.getSubShapes()?.forEach { shape ->
                        shapes.add(shape as StyledShape)
                    }
                }
            }
            PlotChartView.PlotType.BUBBLE -> {
                var bubble = chart.plotObjects[PlotChartView.PlotType.BUBBLE] as AreaShapeHolder
                (bubble.shapeSet.shapes as List<ChartShape>).forEach {
                    it.getSubShapes()?.forEach { shape ->
                        shapes.add(shape as StyledShape)
                    }
                }
            }
            else -> {}
        }
        ChartAnimationUtils.createFadeAnimator(shapes, chart, startAlpha, endAlpha).apply {
            duration = animationDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    setAnimating(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    endCallback?.invoke()
                    setAnimating(false)
                }
            })
            start()
        }
    }

    /**
     * Fades the labels out over 300 ms, and only then turns off isDrawValues and redraws, so the
     * labels stay drawn while they fade.
     */
    fun disableLabels() {
        if (animating) {
            pendingAnimation = DISABLE_ANIMATION
            return
        }
        if (lastExecutedAnimation == DISABLE_ANIMATION) {
            return
        }
        // Recorded before the fade starts, so a disable request held during this fade is skipped
        // when it is replayed.
        lastExecutedAnimation = DISABLE_ANIMATION

        startAnimation(1f, 0f, 300, dataSet) {
            dataSet.isDrawValues = false
            chart.updatePlot(false)
            chart.invalidate()
        }
    }

    /**
     * The reverse order of disableLabels: isDrawValues is turned on and the plot rebuilt first,
     * then the shapes are collected and faded in from alpha 0 over 200 ms.
     */
    fun enableLabels() {
        if (animating) {
            pendingAnimation = ENABLE_ANIMATION
            return
        }
        if (lastExecutedAnimation == ENABLE_ANIMATION) {
            return
        }

        dataSet.isDrawValues = true
        chart.updatePlot(false)
        lastExecutedAnimation = ENABLE_ANIMATION
        startAnimation(0f, 1f, 200, dataSet) {
            chart.invalidate()
        }
    }

    fun isAnimating(): Boolean {
        return animating
    }
}
