/*
 * Turns chart failures into a ChartErrorCode and then into an inflated error view.
 * getChartErrorCode classifies an exception, mostly by the code string of a ZCRMException, and
 * splits a few NOT_ALLOWED cases by their JSON error details. Anything it does not recognise
 * becomes GenericError. getErrorChartView inflates a fresh ChartErrorViewBinding and passes it to
 * one private apply function, which sets the icon, message and font, and shows a retry control
 * only for the network and computation cases when a callback is given. isNetworkErrorChartData
 * picks out error charts carrying one of those two codes, and the object keeps no state between
 * calls.
 */
package com.zoho.crm.analyticslibrary.common.error.chart

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import com.zoho.crm.analytics.utils.presentation.getAttributeDrawable
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.ChartErrorViewBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.sdk.android.exception.ZCRMException

import org.json.JSONObject

/**
 * Singleton with no fields; every function works only on its arguments.
 */
object ChartErrorCodeHelper {

    /**
     * Laid out like the network case but with the insufficient-data icon and a computation
     * message. It resolves resources through the context from getContextThemeWrapper() rather than
     * binding.root.context, which the other apply functions use.
     */
    private fun applyComputationInProgress(
        binding: ChartErrorViewBinding,
        onRetryTriggered: (() -> Unit)?
    ) {
        val context = binding.root.context.getContextThemeWrapper()
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.insufficientDataIcon)
        )

        binding.messageView.text =
            context.getString(R.string.zcrma_computation_in_progress)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        // A null callback hides the retry control, so it can never be clicked without a handler
        // behind it.
        if (onRetryTriggered != null) {
            binding.retryView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            binding.retryView.visibility = View.VISIBLE
            val refreshView =
                ContextCompat.getDrawable(context, R.drawable.refresh)?.apply {
                    // LightingColorFilter multiplies each RGB channel by the first colour and then
                    // adds the second, keeping alpha. Multiplying by black zeroes the source
                    // colour, so every visible pixel of the refresh icon becomes linkBlue. For
                    // example, white (255,255,255) becomes (0,0,0) plus linkBlue.
                    colorFilter = LightingColorFilter(
                        Color.BLACK,
                        getAttributeColor(context, R.attr.linkBlue)
                    )
                }
            // Puts the tinted icon on the left of the retry text; if getDrawable returned null,
            // the text simply has no icon.
            binding.retryView.setCompoundDrawablesWithIntrinsicBounds(
                refreshView,
                null,
                null,
                null
            )
            // Each click calls the callback again; the control is neither hidden nor disabled
            // after a click.
            binding.retryView.setOnClickListener {
                onRetryTriggered()
            }
        } else {
            binding.retryView.visibility = View.GONE
        }
    }

    /**
     * This and the fixed-message functions below share one shape: an icon from a theme attribute,
     * a string resource, regular font, and retry hidden because they take no callback.
     */
    private fun applyFieldNotAvailableConfiguration(
        binding: ChartErrorViewBinding
    ) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.insufficientDataIcon)
        )

        binding.messageView.text = context.getString(R.string.zcrma_field_not_available)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.visibility = View.GONE

    }

    /**
     * Used for both NoContent and InsufficientData, so those two codes look identical on screen.
     */
    private fun applyInsufficientConfiguration(
        binding: ChartErrorViewBinding
    ) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.insufficientDataIcon)
        )

        binding.messageView.text = context.getString(R.string.zcrma_no_data_available)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.visibility = View.GONE

    }

    private fun applyModuleNotAvailableConfiguration(binding: ChartErrorViewBinding) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.insufficientDataIcon)
        )

        binding.messageView.text = context.getString(R.string.zcrma_module_not_available)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.visibility = View.GONE
    }

    /**
     * Uses its own componentNoNetworkIcon; the default null callback means callers that pass none
     * get no retry control.
     */
    private fun applyNoNetworkConfiguration(
        binding: ChartErrorViewBinding,
        onRetryTriggered: (() -> Unit)? = null
    ) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.componentNoNetworkIcon)
        )

        binding.messageView.text = context.getString(R.string.zcrma_unable_to_connect_try_again_later)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        if (onRetryTriggered != null) {
            binding.retryView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            binding.retryView.visibility = View.VISIBLE
            val refreshView =
                ContextCompat.getDrawable(context, R.drawable.refresh)?.apply {
                    colorFilter = LightingColorFilter(
                        Color.BLACK,
                        getAttributeColor(context, R.attr.linkBlue)
                    )
                }
            binding.retryView.setCompoundDrawablesWithIntrinsicBounds(
                refreshView,
                null,
                null,
                null
            )
            binding.retryView.setOnClickListener {
                onRetryTriggered()
            }
        } else {
            binding.retryView.visibility = View.GONE
        }

    }

    /**
     * Reuses the insufficient-data icon, so only the message tells this case apart.
     */
    private fun applyNoPermission(binding: ChartErrorViewBinding) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.insufficientDataIcon)
        )

        binding.messageView.text =
            context.getString(R.string.zcrma_no_permission_to_view_this_component)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.visibility = View.GONE
    }

    private fun applyNotSupportedConfiguration(
        binding: ChartErrorViewBinding
    ) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.insufficientDataIcon)
        )
        binding.messageView.text =
            context.getString(R.string.zcrma_this_component_is_not_availabel_in_current_edition)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.visibility = View.GONE
    }

    /**
     * Fallback view with the common error icon and a generic message. GenericError's reason is not
     * shown, and several VOC, feature and data codes also end here.
     */
    private fun applySomethingWentWrongConfiguration(binding: ChartErrorViewBinding) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.commonErrorIcon)
        )
        binding.messageView.text = context.getString(R.string.zcrma_something_went_wrong)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.visibility = View.GONE
    }

    /**
     * Unlike its siblings, the message comes from the caller rather than from resources.
     */
    private fun applyVOCConfigNotSupportedConfiguration(message:String,binding: ChartErrorViewBinding) {
        val context = binding.root.context
        binding.iconView.setImageDrawable(
            context.getAttributeDrawable(R.attr.insufficientDataIcon)
        )

        binding.messageView.text = message
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.visibility = View.GONE
    }


    /**
     * The first matching branch wins, so exact code checks run before the NOT_ALLOWED helpers that
     * inspect details. For example, NOT_ALLOWED with details {"feature":"segmentation"} gives
     * VOCSegmentationFeatureNotEnabled. With empty details and the message "Forecast is either
     * deleted or completed", it gives VOCForecastNotAvailable. Any other NOT_ALLOWED gives
     * GenericError("NOT_ALLOWED").
     */
    private fun getErrorCode(exception: ZCRMException) = when {
        exception.code == "NO_CONTENT" -> ChartErrorCode.NoContent
        // Two codes count as a network failure: NO_NETWORK_AVAILABLE and the literal "API Request
        // Failed".
        listOf("NO_NETWORK_AVAILABLE", "API Request Failed").contains(exception.code) -> ChartErrorCode.NoNetworkAvailable
        exception.code == "FEATURE_NOT_ENABLED" -> ChartErrorCode.FeatureNotEnabled
        exception.code == "NO_PERMISSION" -> ChartErrorCode.NoPermission
        exception.code == "INSUFFICIENT_DATA" -> ChartErrorCode.InsufficientData
        exception.code == "FIELD_NOT_AVAILABLE" -> ChartErrorCode.FieldNotAvailable
        exception.code == "MODULE_NOT_AVAILABLE" -> ChartErrorCode.ModuleNotAvailable
        exception.code == "INVALID_DATA" -> ChartErrorCode.InvalidData
        // toString() keeps the argument non-null, so a null exception message becomes the text
        // "null".
        exception.code == "CONFIGURATION_NOT_SUPPORTED" -> ChartErrorCode.VOCConfigurationNotSupported(exception.message.toString())
        exception.code == "UNRESOLVED_MAPPINGS" -> ChartErrorCode.VOCConfigurationNotSupported(exception.message.toString())
        // CHART_DATA_NOT_AVAILABLE is treated as data still being computed, which lets the view
        // offer retry.
        exception.code == "CHART_DATA_NOT_AVAILABLE" -> ChartErrorCode.ComputationInProgress
        isSegmentationNotAllowedException(exception) -> ChartErrorCode.VOCSegmentationFeatureNotEnabled
        isVOCComputationNotSupportedException(exception) -> ChartErrorCode.VOCComputationNotSupported
        isVOCDependentDataNotConfiguredException(exception) -> ChartErrorCode.VOCDependentDataNotConfigured
        isVOCForecastNotEnabledException(exception) -> ChartErrorCode.VOCForecastNotAvailable
        else -> ChartErrorCode.GenericError(exception.code)
    }

    /**
     * Checks if the provided ZCRMException corresponds to a "NOT_ALLOWED" error related to segmentation.
     *
     * This function examines the exception details to determine if the error is a "NOT_ALLOWED" error
     * specifically related to segmentation. It verifies that the exception code is "NOT_ALLOWED" and
     * checks if the "details" attribute of the error details contains a "feature"
     * attribute with the value "segmentation".
     *
     * @param exception The ZCRMException to be checked.
     * @return `true` if the exception is a "NOT_ALLOWED" error related to segmentation, `false` otherwise.
     */
    private fun isSegmentationNotAllowedException(exception: ZCRMException): Boolean {
        if (exception.code == "NOT_ALLOWED") {
            // opt returns null for a missing key, and the safe casts reject values of the wrong
            // type, so malformed details just give false.
            val details = exception.errorDetails?.opt("details") as? JSONObject
            val feature = details?.opt("feature") as? String
            if (feature == "segmentation") {
                return true
            }
        }
        return false
    }

    private fun isVOCComputationNotSupportedException(exception: ZCRMException) : Boolean{
        if (exception.code == "NOT_ALLOWED") {
            val details = exception.errorDetails?.opt("details") as? JSONObject
            // Requires a details object that exists and is empty; a missing details key, or one
            // with any entry, fails even when the message matches.
            if (details != null && details.length() == 0) {
                val message = exception.errorDetails?.opt("message") as? String
                // Exact string comparison, so any change in the server's wording or case makes
                // this false and the error falls through to later branches.
                if (message == "This chart can not be shown for the selected criteria.") {
                    return true
                }
            }
        }
        return false
    }

    private fun isVOCDependentDataNotConfiguredException(exception: ZCRMException) : Boolean{
        return exception.code == "UNRESOLVED_MAPPINGS"
    }

    private fun isVOCForecastNotEnabledException(exception: ZCRMException) : Boolean{
        if (exception.code == "NOT_ALLOWED") {
            val details = exception.errorDetails?.opt("details") as? JSONObject
            // Same empty-details rule as isVOCComputationNotSupportedException; only the expected
            // message differs.
            if (details != null && details.length() == 0) {
                val message = exception.errorDetails?.opt("message") as? String
                if (message == "Forecast is either deleted or completed") {
                    return true
                }
            }
        }
        return false
    }


    /**
     * Public entry point. Exceptions other than ZCRMException become GenericError with their
     * message, or "null" when the message is null.
     */
    fun getChartErrorCode(exception: Exception): ChartErrorCode {
        return if (exception is ZCRMException) getErrorCode(exception)
        else ChartErrorCode.GenericError(exception.message.toString())
    }

    /**
     * Builds a new detached view on each call, which the caller must add to a container. The retry
     * callback is used only for NoNetworkAvailable and ComputationInProgress and ignored for all
     * other codes.
     */
    fun getErrorChartView(
        context: Context,
        errorCode: ChartErrorCode,
        onRetryTriggered: (() -> Unit)? = null
    ): View {
        // With a null parent, the root's layout_ attributes from XML are not applied; the
        // container the caller adds it to decides its layout.
        val binding = ChartErrorViewBinding.inflate(LayoutInflater.from(context), null, false)
        // Every ChartErrorCode subclass has a branch here, so adding a subclass means adding one
        // here too.
        when (errorCode) {
            ChartErrorCode.NoContent -> applyInsufficientConfiguration(binding)
            ChartErrorCode.NotSupported -> applyNotSupportedConfiguration(binding)
            is ChartErrorCode.VOCConfigurationNotSupported -> applyVOCConfigNotSupportedConfiguration(errorCode.message,binding)
            ChartErrorCode.NoNetworkAvailable -> applyNoNetworkConfiguration(
                binding,
                onRetryTriggered
            )

            is ChartErrorCode.GenericError -> applySomethingWentWrongConfiguration(binding)
            ChartErrorCode.InsufficientData -> applyInsufficientConfiguration(binding)
            ChartErrorCode.NoPermission -> applyNoPermission(binding)
            ChartErrorCode.ComputationInProgress -> applyComputationInProgress(
                binding,
                onRetryTriggered
            )

            ChartErrorCode.FieldNotAvailable -> applyFieldNotAvailableConfiguration(binding)
            ChartErrorCode.ModuleNotAvailable -> applyModuleNotAvailableConfiguration(binding)
            // These seven codes all show the generic something-went-wrong view, so users see no
            // difference between them.
            ChartErrorCode.VOCComputationNotSupported -> applySomethingWentWrongConfiguration(binding)
            ChartErrorCode.VOCDependentDataNotConfigured -> applySomethingWentWrongConfiguration(binding)
            ChartErrorCode.VOCForecastNotAvailable -> applySomethingWentWrongConfiguration(binding)
            ChartErrorCode.VOCSegmentationFeatureNotEnabled -> applySomethingWentWrongConfiguration(binding)
            ChartErrorCode.FeatureNotEnabled -> applySomethingWentWrongConfiguration(binding)
            ChartErrorCode.InvalidData -> applySomethingWentWrongConfiguration(binding)
            ChartErrorCode.ComponentNotFound -> applySomethingWentWrongConfiguration(binding)
        }
        return binding.root
    }

    /**
     * Determines whether the given chart data represents a network error or a computation in progress.
     *
     * This function checks if the provided chart data is of ErrorChartData type and if the error code
     * corresponds to a network issue (NoNetworkAvailable) or a computation in progress state.
     *
     * @param chartData The chart data to be checked for network-related error.
     * @return `true` if the chart data represents a network error or computation in progress, `false` otherwise.
     */
    fun isNetworkErrorChartData(chartData: VOCChartData): Boolean {
        // Checks the runtime type first, so chart data that is not an error returns false without
        // reading errorCode.
        return (chartData is ErrorChartData) &&
                (chartData.errorCode is ChartErrorCode.NoNetworkAvailable || chartData.errorCode is ChartErrorCode.ComputationInProgress)
    }
}
