/*
 * Holds the rows and an optional gap value for a forecast prediction-analysis card, and turns that
 * gap into a styled two-line label. getGapLabel uses a themed context for the label text and
 * colours, and returns null when there is no gap. writeToParcel and CREATOR.createFromParcel must
 * stay in step: chart type, row count, each row, then the gap string, read back in that same
 * order.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.forecasts.presentation.adapters.PredictionAnalysisRowData
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.CustomTypefaceSpan

data class ForecastPredictionAnalysisCardData(
    val chartType: ForecastChartType,
    val rowData: List<PredictionAnalysisRowData>,
    val gapPercentage: String? = null
) : ForecastChartCardData() {

    // Builds "<gap>\n<label>" with the gap value emphasised and the label in the secondary colour.
    fun getGapLabel(context: Context): CharSequence? {
        // A null gap means the card has no gap line, so callers get null rather than an empty
        // label.
        if (gapPercentage != null) {
            val themedContext = context.getAsThemedContext()
            val gapFoundString = themedContext.getString(ResourceIds.string.forecast_gap_found)
            // The text is the gap, a space, a newline, then the label; for a gap of "25%" (length
            // 3) the label starts at index 5, which spanStart finds with indexOf.
            val builder = "$gapPercentage \n$gapFoundString"
            val spanStart = builder.indexOf(gapFoundString)
            val spannableString = SpannableStringBuilder(builder)
            // The typeface comes from the caller's context, while the label text and colours come
            // from the themed one.
            val typeface = FontManager.get(context, FontManager.Style.SemiBold)
            // The next three spans cover only the gap characters, 0 until gapPercentage.length, so
            // the space and newline stay unstyled.
            spannableString.setSpan(CustomTypefaceSpan(typeface), 0, gapPercentage.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(1.5f), 0, gapPercentage.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(themedContext.getAttributeColor(ResourceIds.attr.primaryTextColor)), 0, gapPercentage.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The secondary colour runs from the label's first index to the end of the text.
            spannableString.setSpan(ForegroundColorSpan(themedContext.getAttributeColor(ResourceIds.attr.secondaryTextColor)), spanStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString
        }
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        chartType.writeToParcel(parcel, flags)
        // The row count goes before the rows so createFromParcel knows how many to read; a null
        // gap is written by writeString and comes back as null.
        parcel.writeInt(rowData.size)
        rowData.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(gapPercentage)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForecastPredictionAnalysisCardData> = object : Parcelable.Creator<ForecastPredictionAnalysisCardData> {
            override fun createFromParcel(parcel: Parcel): ForecastPredictionAnalysisCardData {
                // Reads must follow the write order exactly, so a change on one side needs the
                // same change on the other.
                val chartType = ForecastChartType.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                val rowDataList = mutableListOf<PredictionAnalysisRowData>()
                repeat(size) {
                    val rowData = PredictionAnalysisRowData.CREATOR.createFromParcel(parcel)
                    rowDataList.add(rowData)
                }
                val gapPercentage = parcel.readString()
                return ForecastPredictionAnalysisCardData(chartType, rowDataList, gapPercentage)
            }

            override fun newArray(size: Int): Array<ForecastPredictionAnalysisCardData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
