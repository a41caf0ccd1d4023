/*
 * Shows a forecast error state as a full-size ConstraintLayout built from an inflated layout
 * binding: the exception picks an icon, a title, an optional message and a help link. The init
 * block first maps the exception to content through setView, then colours the views from theme
 * attributes. getMessageString appends a clickable icon that opens a help URL, and getImageSpan
 * centres that icon vertically in its line. The retry control starts shown only for the two
 * empty-forecast cases. Callers can later hide it with disableRetry, or show it and replace its
 * listener with enableRetry.
 */
package com.zoho.crm.forecasts.presentation.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastErrorLayoutBinding
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.presentation.utils.getAttributeDrawable
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible

import kotlin.math.abs

// Called with the error view whose retry was tapped.
internal typealias DataClickListener = (View) -> Unit

internal class ForecastErrorView(context: Context, val exception: ForecastException, private var onRetry: DataClickListener? = null) : ConstraintLayout(context)  {

    /**
     * This is declared before the init block, so it is initialised first and setView can use it
     * there.
     */
    private val binding = ForecastErrorLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init{
        // A generated id lets a parent ConstraintLayout refer to this view in its constraints.
        id = View.generateViewId()
        // Zero width and height mean match-constraints in a ConstraintLayout, so the parent's
        // constraints set the size.
        layoutParams = ConstraintLayout.LayoutParams(0,0)
        setView()
        // Colours are read through a theme wrapper of the context, so the themed attributes
        // resolve even when the passed context does not carry that theme.
        val themeWrapper = getContextThemeWrapper(context)

        binding.root.setBackgroundColor(themeWrapper.getAttributeColor(R.attr.errorViewBackgroundColor))
        binding.titleTextView.setTextColor(themeWrapper.getAttributeColor(R.attr.primaryTextColor))
        binding.messageTextView.setTextColor(themeWrapper.getAttributeColor(R.attr.errorViewMessageTextColor))
        binding.messageTextView.setLinkTextColor(themeWrapper.getAttributeColor(R.attr.linkBlue))
        binding.retryView.setTextColor(themeWrapper.getAttributeColor(R.attr.linkBlue))
    }

    /**
     * The image span draws the drawable at the glyph's x position, with a vertical offset set by
     * the line box rather than the baseline.
     */
    private fun getImageSpan(drawable: Drawable) = object : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // image to draw
            val b = drawable
            // vertical offset that centres the image within the line
            val transY:Float = (abs(bottom - top - b.bounds.height()) / 2f) + top
            // Saving and restoring the canvas keeps the translation from shifting the text drawn
            // after this span.
            canvas.save()
            canvas.translate(x, transY)
            drawable.draw(canvas)
            canvas.restore()
        }
    }


    /**
     * Without a help URL resource the plain message is returned. Otherwise six trailing spaces
     * reserve room for the icon and the tap target.
     */
    private fun getMessageString(message: String, urlRes: Int?): CharSequence {
        if (urlRes == null) return message
        val spannable = SpannableStringBuilder("$message      ")
        val drawable = ContextCompat.getDrawable(context, R.drawable.open_help_doc)

        if (drawable != null) {
            val end = spannable.length
            // An ImageSpan needs bounds set, and the intrinsic size keeps the icon's natural
            // dimensions.
            drawable.setBounds(0 , 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // Example: for "Learn" the text is 11 chars long, so the icon covers chars 7 to 9 and
            // the click span covers 5 to 11. That makes the whole padding tappable, not only the
            // icon.
            spannable.setSpan(this.getImageSpan(drawable), end-4, end-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    // The string is resolved only at tap time, from the clicked view's context.
                    val helpDocUrl = view.context.getString(urlRes)
                    configs.openURL(view.context, helpDocUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Only the underline is removed. The link colour set in init still applies.
                    ds.isUnderlineText = false
                }
            }, end-6, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * Each branch fills in a title, an icon attribute and, optionally, a secondary message and a
     * help-doc string resource. The shared code after the when statement then binds them.
     */
    private fun setView() {

        var message:String? = null
        var borderlessButtonMessage:String? = null
        // Holds a theme attribute id, not a drawable id, which is why it is resolved through
        // getAttributeDrawable below.
        var imageRes = -1
        var urlRes: Int? = null

        when (exception) {
            ForecastException.ForecastNotMigrated -> {
                imageRes = R.attr.forecastNotMigratedErrorImage
                message = context.getString(R.string.forecast_not_migrated)
                borderlessButtonMessage = ""
                urlRes = R.string.configure_forecast_help_doc
            }
            ForecastException.ForecastEmptyForCurrentPeriod -> {
                imageRes = R.attr.forecastEmptyErrorImage
                message = context.getString(R.string.no_forecast_created_for_current_period)
                borderlessButtonMessage = context.getString(R.string.forecast_not_configured_message)
                urlRes = R.string.benefits_of_forecast
            }
            ForecastException.NoContent -> {
                imageRes = R.attr.forecastEmptyErrorImage
                message = context.getString(R.string.no_deals_found, GetModuleNameUseCase.getDealsModuleLabel(context).pluralLabel)
            }
            is ForecastException.ForecastEmptyForFilter -> {
                imageRes = R.attr.forecastEmptyErrorImage
                message = context.getString(R.string.no_forecast_created)
            }
            ForecastException.ForecastNotConfigured -> {
                imageRes = R.attr.forecastNotConfiguredErrorViewImage
                message = context.getString(R.string.forecast_not_configured)
                borderlessButtonMessage = context.getString(R.string.forecast_not_configured_message)
                urlRes = R.string.configure_forecast_help_doc
            }
            else -> {
                // The subtype checks sit in a nested when statement because these cases are
                // matched with is checks on data-carrying subclasses.
                when(exception) {
                    is ForecastException.UnhandledForecastHierarchy -> {
                        imageRes = R.attr.forecastUnHandledHierarchyErrorImage
                        message = context.getString(R.string.forecast_hierarchy_not_supported_title)
                    }
                    is ForecastException.UnHandledForecastType -> {
                        imageRes = R.attr.forecastUnHandledTypeErrorImage
                        message = context.getString(R.string.forecast_type_not_supported_title)
                    }
                    is ForecastException.UnHandledForecastPeriod -> {
                        imageRes = R.attr.forecastUnHandledTypeErrorImage
                        message = context.getString(R.string.forecast_period_not_supported_title)
                    }
                    else -> {
                        val message = context.getString(R.string.zcrma_something_went_wrong)
                        // Any other exception is recorded as a non-fatal and the method returns
                        // before any view is bound.
                        logger.recordNonFatalException(ForecastUnHandledCaseException("UNHANDLED_ERROR_TYPE", "This exception has to be handled."))
                        return
                    }
                }
            }
        }

        binding.iconView.setImageDrawable(context.getAttributeDrawable(imageRes))
        binding.titleTextView.text = message

        // A null secondary message leaves messageTextView as the layout defines it.
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        if(borderlessButtonMessage != null){
            binding.messageTextView.text = getMessageString(borderlessButtonMessage,urlRes)
            binding.messageTextView.movementMethod = LinkMovementMethod.getInstance()
        }

        binding.retryView.setOnClickListener {
            // The listener reads onRetry when tapped, so a callback set later through enableRetry
            // is the one invoked.
            onRetry?.invoke(this)
        }

        // Only empty-forecast states begin with retry visible. enableRetry can show it for any
        // other state.
        if (exception is ForecastException.ForecastEmptyForCurrentPeriod || exception is ForecastException.ForecastEmptyForFilter) {
            binding.retryView.visible()
        } else {
            binding.retryView.gone()
        }
    }

    fun disableRetry (){
        binding.retryView.gone()
    }

    fun enableRetry (onRetry: DataClickListener){
        this.onRetry = onRetry
        binding.retryView.visible()
    }

    /**
     * Forwards to the binding's root view, the same view the init block colours, so a background
     * set by a caller lands there.
     */
    override fun setBackgroundColor(color: Int) {
        binding.root.setBackgroundColor(color)
    }


}
