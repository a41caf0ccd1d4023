package com.zoho.crm.ziaprediction.data.state

import com.zoho.crm.ziaprediction.data.model.PredictionException

/**
 * <code>ZCRMZiaPrediction</code> result holding data or error message
 */
sealed class ZiaPredictionResult<out T> {

    /**
     * @property data Holds the resulting data
     */
    class Success<out T>(
        val data: T,
    ): ZiaPredictionResult<T>()

    /**
     * @property message Given error message
     * @property exception Given <code>PredictionException</code> if any exception occurred
     * @property data Holds related data, if any
     */
    class Error<out T>(
        val message: String,
        val exception: PredictionException,
        val data: T? = null
    ): ZiaPredictionResult<T>()

    /**
     * Given if this state is in loading state
     */
    object Loading: ZiaPredictionResult<Nothing>()

}
