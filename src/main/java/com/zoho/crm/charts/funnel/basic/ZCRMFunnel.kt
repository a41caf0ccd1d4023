package com.zoho.crm.charts.funnel.basic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.charts.commons.CustomTypefaceSpan
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.funnel.ZCRMFunnelData
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor
import com.zoho.crm.charts.funnel.ZCRMFunnelStage

/**
 * The basic funnels (classic, compact, path): the given stages, in order, each with the data and
 * stage-to-stage rates that the adapter gives, and a footer with the funnel's overall rate.
 * Nothing shows until the adapter is set; every later change of adapter or style redraws.
 */
abstract class ZCRMFunnel(context: Context, val stages: ArrayList<ZCRMFunnelStage>) : LinearLayout(context) {

    var adapter: ZCRMFunnelDataAdaptor? = null
        set(value) { field = value; refresh() }

    /** The footer's label, shown before the overall rate. */
    var conversionRateText: String = "Conversion Rate"
        set(value) { field = value; refresh() }
    var conversionRateTextSize: Float = 14f
        set(value) { field = value; refresh() }
    var conversionRateTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var conversionRateTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }
    var conversionRateValueTextSize: Float = 14f
        set(value) { field = value; refresh() }
    var conversionRateValueTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var conversionRateValueTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }

    var stageLabelTextSize: Float = 14f
        set(value) { field = value; refresh() }
    var stageLabelTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var stageLabelTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }
    var stageValueTextSize: Float = 14f
        set(value) { field = value; refresh() }
    var stageValueTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var stageValueTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }

    init {
        id = generateViewId()
        orientation = VERTICAL
    }

    /** Builds the stage views of this funnel type into the funnel (called with an adapter only). */
    protected abstract fun renderStages(adaptor: ZCRMFunnelDataAdaptor)

    /** The figure of the footer: the overall conversion rate (the path funnel shows its drop rate). */
    protected open fun footerData(adaptor: ZCRMFunnelDataAdaptor): ZCRMFunnelData = adaptor.conversionRateFor(this)

    protected fun refresh() {
        val adaptor = adapter ?: return
        removeAllViews()
        renderStages(adaptor)
        addView(TextView(context).apply {
            id = generateViewId()
            gravity = Gravity.CENTER
            setPadding(0, dpToPx(8), 0, dpToPx(8))
            text = SpannableStringBuilder()
                .append(styled(conversionRateText, conversionRateTextSize, conversionRateTypeface, conversionRateTextColor))
                .append("  ")
                .append(styled(footerData(adaptor).label, conversionRateValueTextSize, conversionRateValueTypeface, conversionRateValueTextColor))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    protected fun textView(text: String, size: Float, typeface: Typeface?, color: Int): TextView =
        TextView(context).apply {
            id = generateViewId()
            this.text = text
            textSize = size
            this.typeface = typeface
            setTextColor(color)
            maxLines = 1
        }

    private fun styled(text: String, size: Float, typeface: Typeface?, color: Int): CharSequence =
        SpannableStringBuilder(text).apply {
            val px = (size * resources.displayMetrics.scaledDensity).toInt()
            setSpan(AbsoluteSizeSpan(px), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            typeface?.let { setSpan(CustomTypefaceSpan(it), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
}
