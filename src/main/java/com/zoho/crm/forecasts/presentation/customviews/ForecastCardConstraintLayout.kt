/*
 * Draws a rounded, fading background behind a forecast data card and switches the card between
 * expandable and expanded looks through view binding on its inflated children. The XML
 * isExpandable value is held until inflation ends, then applied through the same setter. The path
 * is rebuilt after each measure, and dispatchDraw fades it in by posting delayed redraws.
 */
package com.zoho.crm.forecasts.presentation.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import androidx.core.view.marginTop

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastDataCardBinding
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible

class ForecastCardConstraintLayout : ConstraintLayout {

    private val radius = 16.dpInF
    private var backgroundAlpha = 0
    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getAttributeColor(R.attr.forecastCardDarkBackground)
            isDither = true
        }
    }

    private val path = Path()

    /**
     * Created on first use; the lookups only succeed once the child views are inflated, which is
     * why the XML value waits for onFinishInflate.
     */
    private val binding by lazy { ForecastDataCardBinding.bind(this) }

    /**
     * Shows or hides the expand arrow and passes the flag to the inner card; both branches set the
     * same child margins. Then it relayouts, rebuilds the path and redraws.
     */
    var isExpandable = true
        set(value) {
            field = value
            val horizontalMargin = 16.dp
            val bottomMargin = 24.dp
            when (value) {
                true -> {
                    (binding.achieved.layoutParams as LinearLayout.LayoutParams).setMargins(horizontalMargin, horizontalMargin, 0, bottomMargin)
                    (binding.openDeals.layoutParams as LinearLayout.LayoutParams).setMargins(horizontalMargin, horizontalMargin, horizontalMargin, bottomMargin)
                    binding.expandDown.visible()
                }
                else -> {
                    (binding.achieved.layoutParams as LinearLayout.LayoutParams).setMargins(horizontalMargin, horizontalMargin, 0, bottomMargin)
                    (binding.openDeals.layoutParams as LinearLayout.LayoutParams).setMargins(horizontalMargin, horizontalMargin, horizontalMargin, bottomMargin)
                    binding.expandDown.gone()

                }
            }
            binding.card.isExpandable = value
            binding.container.requestLayout()
            invalidatePath()
            invalidate()
        }


    /**
     * Expanding resets the alpha to 0 and arms the fade, so the background fades in on the next
     * collapse; the arrow is flipped 180 degrees while expanded.
     */
    var isExpanded = false
        set(value) {
            field = value
            when (value) {
                true -> {
                    backgroundAlpha = 0
                    isAnimating = true
                    avoidAnimation = false
                    binding.expandDown.rotation = 180f
                }
                else -> { binding.expandDown.rotation = 0f }
            }
            invalidate()
        }

    /**
     * Ignored for a non-expandable card; forcing expands the card and hides the arrow, while
     * releasing only shows the arrow again.
     */
    var forceExpand = false
        set(value) {
            field = value
            when (isExpandable) {
                true -> {
                    binding.card.forceExpand = value
                    when (value) {
                        true -> {
                            isExpanded = true
                            binding.expandDown.gone()
                        }
                        false -> { binding.expandDown.visible() }
                    }
                }
                else -> {}
            }

        }

    /**
     * True at construction because isExpandable, declared above, already holds its initial true.
     */
    private var isAnimating = isExpandable
    /**
     * Stays true only until the first collapsed draw, which skips the fade.
     */
    private var avoidAnimation = true
    /**
     * Holds the XML value from the constructor until onFinishInflate; it is null when the
     * attribute is absent.
     */
    private var pendingExpandable: Boolean? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs,defStyleAttr)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int = 0) {
        attrs ?: return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ForecastCardConstraintLayout, defStyleAttr,0)
        if (ta.hasValue(R.styleable.ForecastCardConstraintLayout_isExpandable)) {
            // Only stored here, because applying it now would touch the binding before the
            // children exist.
            pendingExpandable =
                ta.getBoolean(R.styleable.ForecastCardConstraintLayout_isExpandable, true)
        }
        ta.recycle()
    }

    /**
     * Rounded rectangle from a margin-plus-double-padding offset at the top and left to the
     * measured right and bottom edges, with each corner's control point on the corner itself.
     */
    private fun invalidatePath() {
        path.rewind()
        val right = measuredWidth.toFloat()
        val top = (marginTop + paddingTop*2).toFloat()
        val bottom = measuredHeight.toFloat()
        val left = (marginStart + paddingStart*2).toFloat()
        /* Draw the clipped path */
        path.moveTo(radius, top);
        path.lineTo(right - radius, top);
        path.quadTo(right, top, right, top + radius);
        path.lineTo(right, bottom - radius);
        path.quadTo(right, bottom, right - radius, bottom);
        path.lineTo(left + radius, bottom);
        path.quadTo(left, bottom, left, bottom - radius);
        path.lineTo(left, top + radius);
        path.quadTo(left, top, left + radius, top);
        path.close()
    }

    /**
     * Paints the background only for a collapsed, expandable card; each animated frame uses the
     * current alpha and schedules the next frame.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (isExpandable && !isExpanded) {
            when (avoidAnimation) {
                false -> {
                    paint.alpha = backgroundAlpha
                }
                else -> {
                    // On the first collapsed draw, alpha jumps to full with no fade.
                    backgroundAlpha = 255
                    avoidAnimation = false
                }
            }

            canvas.drawPath(path, paint)
            // Starting at 0 in steps of 18, alpha reaches 252 after 14 steps; the next value, 270,
            // exceeds 255, so alpha clamps to 255 and the fade stops after roughly 15 frames.
            val nextAlpha = backgroundAlpha + ALPHA_STEP_FACTOR
            if (isAnimating) {
                if (backgroundAlpha < 255) {
                    when {
                        nextAlpha > 255 -> {
                            backgroundAlpha = 255
                            this.postInvalidateDelayed(ANIMATION_INVALIDATION_INTERVAL)
                            isAnimating = false
                        }
                        else -> {
                            backgroundAlpha = nextAlpha.toInt()
                            this.postInvalidateDelayed(ANIMATION_INVALIDATION_INTERVAL)
                        }
                    }
                }
            }
        }
        super.dispatchDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Routed through the setter so the margins, arrow and card match the XML value.
        pendingExpandable?.let { isExpandable = it }
        pendingExpandable = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the path in step with the new measured size.
        invalidatePath()
    }

    private val View.lp get() = this.layoutParams as LayoutParams

    companion object {
        private const val TAG = "ForecastCardConstraint"
        private const val ALPHA_STEP_FACTOR = 18L
        private const val ALPHA_ANIMATION_DURATION = 150L
        private const val ANIMATION_INVALIDATION_INTERVAL = 10L
    }
}
