/*
 * Models the kinds of forecast the SDK reports: deal revenue, deal quantity, and a catch-all for
 * any other type name. transform maps an SDK forecast type to one of these by its name. getLabel
 * builds the text shown to the user: for the two known kinds it formats the Deals module's
 * singular label into a string resource, and for any other kind it uses the stored label. Each
 * subclass writes only its own strings and has its own CREATOR, so the write order and read order
 * must match in each.
 */
package com.zoho.crm.forecasts.presentation.state

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

public sealed class ForecastType(
    public open val apiName: String
) : Parcelable {

    public fun getLabel(context: Context): String {
        // with makes the singular module label the receiver, so the bare this inside each branch
        // is that label string passed into the format. The when switches on the outer ForecastType
        // through the labelled this.
        return with(GetModuleNameUseCase.getDealsModuleLabel(context).singularLabel) {
            when(this@ForecastType){
                is DealQuantity -> {
                    context.getString(
                        R.string.forecast_quantity,
                        this,
                    )
                }

                is DealRevenue -> {
                    context.getString(
                        R.string.forecast_revenue,
                        this,
                    )
                }

                is UnHandled -> label
            }
        }
    }

    public data class DealRevenue(
        override val apiName: String
    ) : ForecastType(apiName) {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(apiName)
        }

        companion object CREATOR : Parcelable.Creator<DealRevenue> {

            override fun createFromParcel(parcel: Parcel): DealRevenue {
                // The non-null assertion throws if the parcel holds a null string at this
                // position.
                return DealRevenue(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DealRevenue?> {
                return arrayOfNulls(size)
            }
        }
    }

    public data class DealQuantity(
        override val apiName: String
    ) : ForecastType(apiName){
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(apiName)
        }

        companion object CREATOR : Parcelable.Creator<DealQuantity> {

            override fun createFromParcel(parcel: Parcel): DealQuantity {
                return DealQuantity(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DealQuantity?> {
                return arrayOfNulls(size)
            }
        }
    }

    public data class UnHandled(
        override val apiName: String,
        val label : String
    ) : ForecastType(apiName) {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(apiName)
            // label follows apiName, and createFromParcel reads them in the same order; swapping
            // either side would swap the two fields on restore.
            out.writeString(label)
        }

        companion object CREATOR : Parcelable.Creator<UnHandled> {

            override fun createFromParcel(parcel: Parcel): UnHandled {
                return UnHandled(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UnHandled?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Matching uses the exact name string, so a name that differs only in case falls to the
         * else branch. Because the function is inline, its body is copied into each caller.
         */
        internal inline fun ZCRMForecast.Type.transform(): ForecastType {
            return when (name) {
                "Deal_Revenue" -> DealRevenue(name)
                "Deal_Quantity" -> DealQuantity(name)
                else -> {
                    // Unknown forecast types are reported and kept with their display value as label
                    val exception =
                        ExceptionMapper.getUnHandledForecastTypeException(this.value)
                    // This runs on every call with an unknown name, so transforming the same type
                    // repeatedly records the exception repeatedly.
                    logger.recordNonFatalException(exception)
                    UnHandled(name, value)
                }
            }
        }
    }
}
