/*
 * Builds the error placeholder for a forecast chart: an icon, a message and, when ErrorChartData
 * allows it, a clickable retry link that calls onRetry. getErrorIconWithMessage picks the icon and
 * message from the error code. init creates and adds the child views and then calls
 * setConstraints, which stacks them top to bottom. The detail-page flag selects the chart theme
 * attribute and a taller icon.
 */
package com.zoho.crm.forecasts.presentation.charts.errorchartview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.utils.getAttributeDrawable

@SuppressLint("ViewConstructor")
internal class ForecastErrorChartView(private val context: Context,private val isDetailPage: Boolean, val data:ErrorChartData,var onRetry:((View) -> Unit)? = null) :
    ConstraintLayout(context) {

    /**
     * Detail pages and cards read different theme attributes, and the resolved theme supplies the
     * link colour for the retry text and its icon.
     */
    val chartThemeRes = if (isDetailPage) R.attr.chartDetailTheme else R.attr.chartCardTheme
    val chartTheme = ChartTheme(context.getContextThemeWrapper().getAttributeValue(chartThemeRes), context)

    /**
     * Lazy, so the retry view is only built when init or setConstraints touches it, and both do so
     * only when data.isRetryAvailable is true.
     */
    private val retryTextView:TextView by lazy {
        TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0,0,20.dp)
            }
            text = context.resources.getString(R.string.zcrma_retry)
            typeface = FontManager.get(context, FontManager.Style.SemiBold)
            textSize = 18f
            setTextColor(chartTheme.linkTextColor)
            val retryIcon = ContextCompat.getDrawable(context,R.drawable.refresh)?.apply {
                // A black multiply zeroes the icon's own colour and the link colour is then added,
                // so the refresh icon takes the link colour.
                colorFilter = LightingColorFilter(Color.BLACK,chartTheme.linkTextColor)
            }
            setCompoundDrawablesWithIntrinsicBounds(retryIcon,null,null,null)
            // onRetry is read when the click happens, so a callback assigned after construction is
            // still used; a null callback makes the click do nothing.
            setOnClickListener { onRetry?.invoke(it) }
        }
    }

    private val messageView:TextView = TextView(context).apply {
        id = View.generateViewId()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 8.dp,0,20.dp)
        }
        setPadding(20.dp,0,20.dp,0)
        setTextColor(context.getAttributeColor(R.attr.errorViewMessageTextColor))
        textSize = 16f
        typeface = FontManager.get(context, FontManager.Style.Regular)
        gravity = Gravity.CENTER
    }

    private val iconView:ImageView = ImageView(context).apply {
        id = View.generateViewId()
        // clone in setConstraints copies these layout params, and setConstraints then changes the
        // icon height to MATCH_CONSTRAINT.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,if (isDetailPage) 120.dp else 80.dp).apply {
            setMargins(32.dp, 16.dp, 32.dp, 16.dp)
        }
    }

    init {

        id = View.generateViewId()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The icon and message are resolved before the children are added, so each view is filled
        // once.
        val (icon,message) = getErrorIconWithMessage()
        iconView.setImageDrawable(icon)
        messageView.text = message
        setPadding(0, 16.dp, 0, 0)
        addView(iconView)
        addView(messageView)
        // This check must match the one in setConstraints, because the retry view's constraints
        // are only set under the same flag.
        if (data.isRetryAvailable) {
            addView(retryTextView)
        }
        // Must run after every addView call, because clone reads the children that are present at
        // that moment.
        setConstraints()

    }

    /**
     * The branch order decides the result: a code that counts as a network error gets the
     * no-network icon before the NO_CONTENT comparison is made. Any other code, for example an
     * unrecognized server error code, falls through to the generic icon and message.
     */
    private fun getErrorIconWithMessage(): Pair<Drawable?,String> {
        return when{
            ExceptionMapper.run { (data.errorCode).isNetworkError() }->{
                context.getAttributeDrawable(R.attr.componentNoNetworkIcon) to context.resources.getString(R.string.zcrma_unable_to_connect_try_again_later)
            }
            data.errorCode == "NO_CONTENT" -> context.getAttributeDrawable(R.attr.insufficientDataIcon) to context.resources.getString(R.string.zcrma_no_data_available)
            else -> context.getAttributeDrawable(R.attr.commonErrorIcon) to context.resources.getString(R.string.zcrma_something_went_wrong)
        }

    }

    /**
     * Stacks iconView above messageView, and messageView above retryTextView when it is present,
     * with the last view pinned to the parent's bottom. Each link is connected from both sides,
     * which makes ConstraintLayout treat the views as a vertical chain.
     */
    private fun setConstraints() {

        val constraintSet = ConstraintSet().apply {
            // Cloning first keeps the layout params and margins of the children that were already
            // added.
            clone(this@ForecastErrorChartView)
            connect(iconView.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP)
            constrainHeight(iconView.id,ConstraintSet.MATCH_CONSTRAINT)
            connect(iconView.id,ConstraintSet.BOTTOM,messageView.id,ConstraintSet.TOP)
            connect(messageView.id,ConstraintSet.TOP,iconView.id,ConstraintSet.BOTTOM)
            constrainHeight(messageView.id,ConstraintSet.MATCH_CONSTRAINT)
            if (data.isRetryAvailable) {
                connect(messageView.id, ConstraintSet.BOTTOM, retryTextView.id, ConstraintSet.TOP)
                connect(retryTextView.id, ConstraintSet.TOP, messageView.id, ConstraintSet.BOTTOM)
                constrainHeight(messageView.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(retryTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constrainHeight(retryTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            } else {
                connect(messageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }
        // Writes the collected constraints back onto the children's layout params.
        constraintSet.applyTo(this@ForecastErrorChartView)
    }


}
