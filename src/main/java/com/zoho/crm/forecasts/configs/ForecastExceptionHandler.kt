package com.zoho.crm.forecasts.configs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction

interface ForecastExceptionHandler {

    /**
     * markDialogClosed defaults to null, so callers that don't need to know when the dialog closes
     * can leave it out.
     */
    fun getErrorAlert(context: Context, screen: ForecastScreen, screenAction: ZCRMAScreenAction, exception: ForecastException,
                      markDialogClosed: (() -> Unit)? = null): AlertDialog {
        TODO("App should implement this method")
    }

    fun getErrorToastMessage(context: Context, screen: ForecastScreen, screenAction: ZCRMAScreenAction, exception: ForecastException): String {
        TODO("App should implement this method")
    }

    fun getErrorViewType(screen: ForecastScreen, exception: ForecastException): ErrorViewType

    fun handlePassiveError(context: Context, screens: ForecastScreen, screenAction: ZCRMAScreenAction, exception: ForecastException){
        TODO("App should implement this method")
    }

    /**
     * The refresh and back callbacks both default to null.
     */
    fun getErrorView(context: Context, screen: ForecastScreen, screenAction: ZCRMAScreenAction, exception: ForecastException, refresh: (() -> Unit)? = null,
                     back: (() -> Unit)? = null): ErrorViewHolder{
        TODO("App should implement this method")
    }
}
