/*
 * Describes the load state of data of type T: fetching, empty, loaded or failed. Failed always
 * holds a ZCRMException, wrapping any other Throwable. It may also carry a mapped
 * ForecastException and data kept from before the failure, plus an isCleared flag that callers can
 * set. optData returns the data from Success or Failed and null for the other states.
 */
package com.zoho.crm.forecasts.presentation.state

import androidx.annotation.Keep
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.sdk.android.exception.ZCRMException

@Keep
public sealed interface UIState<T> {

    public class Fetching<T> : UIState<T>

    public class Empty<T> : UIState<T>

    public class Success<T>(
        public val data: T,
    ) : UIState<T>

    public class Failed<T>(
        public val exception: ZCRMException,
        public val forecastException: ForecastException? = null,
        public val data: T? = null,
        public var isCleared: Boolean = false,
    ) : UIState<T> {
        /**
         * When no ForecastException is passed, this one derives it from the throwable through
         * ExceptionMapper. A throwable that is not a ZCRMException is wrapped with an empty code.
         */
        @Keep
        public constructor(exception: Throwable, forecastException: ForecastException? = null, data: T? = null) : this(
            exception = exception as? ZCRMException ?: ZCRMException("", exception),
            forecastException = forecastException ?: ExceptionMapper.run { exception.transform() },
            data = data,
            isCleared = false
        )

        /**
         * Unlike the constructor above, this one leaves forecastException null when none is given,
         * and it wraps non-ZCRM throwables with the supplied code.
         */
        @Keep
        public constructor(
            code: String, exception: Throwable,
            forecastException: ForecastException? = null, data: T? = null
        ) : this(
            exception = exception as? ZCRMException ?: ZCRMException(
                code,
                exception
            ),
            forecastException = forecastException,
            data = data,
            isCleared = false
        )

        /**
         * This goes through the Throwable constructor, so isCleared resets to false and a null
         * forecastException is filled in from ExceptionMapper.
         */
        public fun copy(
            exception: Throwable = this.exception,
            forecastException: ForecastException? = this.forecastException,
            data: T? = this.data
        ): Failed<T> = Failed(exception, forecastException, data)
    }

    public fun optData(): T? {
        return when (this) {
            is Success -> data
            is Failed -> data
            else -> {
                null
            }
        }
    }
}
