/*
 * Supplies the spinner shown while charts load. getChartProgressBar inflates the custom
 * progress-bar layout from the SDK's UI configuration when one is set, and otherwise returns a new
 * ChartProgressBar. Each constructor gives the view a generated id and tints its indeterminate
 * drawable with the theme's progressBarColor attribute.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.data.getAttributeColor

class ChartProgressBar : ProgressBar {
    var color: Int? = null
    var size = 80
    companion object{
        fun getChartProgressBar(context: Context) : ProgressBar {
            var progressBarResId: Int? = null
            // If the SDK is not initialised, the exception is swallowed, the resource id stays
            // null, and the default bar is returned.
            try {
                progressBarResId = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.customProgressBarRes
            }
            catch (e : SDKInitializationException) { }
            var progressBar: ProgressBar? = null
            if (progressBarResId != null) {
                val  inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The layout is inflated with no parent, so its root must itself be a ProgressBar
                // or the cast throws ClassCastException.
                progressBar = inflater.inflate(progressBarResId, null) as ProgressBar
            }
            return progressBar?: ChartProgressBar(context)
        }
    }

    constructor(context: Context) : super(context) {
        id = View.generateViewId()
        // MULTIPLY mode multiplies the drawable's pixel colours by the theme colour, tinting the
        // spinner.
        indeterminateDrawable.setColorFilter(
            context.getAttributeColor(R.attr.progressBarColor),PorterDuff.Mode.MULTIPLY
        )
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        id = View.generateViewId()
        indeterminateDrawable.setColorFilter(
            context.getAttributeColor(R.attr.progressBarColor),PorterDuff.Mode.MULTIPLY
        )
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        id = View.generateViewId()
        indeterminateDrawable.setColorFilter(
            context.getAttributeColor(R.attr.progressBarColor),PorterDuff.Mode.MULTIPLY
        )
    }
}
