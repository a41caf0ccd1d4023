/*
 * Holds mutable state for the prediction screens and maps accuracy percentages to labels and
 * colours. repository and resourceProvider are lateinit and must be assigned before
 * getImageForUser runs, or the access throws UninitializedPropertyAccessException. Only the two
 * prediction list fields are Compose state; the rest are plain vars whose changes trigger no
 * recomposition. getCategory and getColor use the same buckets: 1..49, 50..69 and 70..100.
 */
package com.zoho.crm.ziaprediction.ui

import androidx.compose.runtime.MutableState
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import androidx.compose.runtime.mutableStateOf
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.ziaprediction.ZiaPredictionResources
import com.zoho.crm.ziaprediction.data.configs.IconResource
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.di.ResourceProvider
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

class SharedViewModel : ViewModel() {

    lateinit var repository: ZiaPredictionRepository
    lateinit var resourceProvider: ResourceProvider
    var currentPredictionTrendList: List<ZCRMZiaPrediction.ActiveRecordData>? = null
    /**
     * Compose state, so a composable reading value recomposes when it is replaced; it stays null
     * until assigned.
     */
    var currentPredictionListData: MutableState<PredictionListData?> = mutableStateOf(null)
    var firstPredictionListData: MutableState<PredictionListData?> = mutableStateOf(null)
    var isNavigationInProcessToDetailScreen: Boolean = false
    var isNavigationInProcessToComponentScreen: Boolean = false
    var isNavigationInProcessToActiveScreen: Boolean = false
    var fieldDisplayName: String? = null
    var isFilterChange: Boolean = false
    var onBackPressed: (() -> Unit)? = null
    var chartData: PredictionChart? = null
    var currentPredictionDataSet: PredictionDataSet? = null
    var shouldOpenFilter: Boolean = false
    var isNoDataComponent: Boolean = false

    /**
     * Returns a label for an accuracy percentage with " !" appended. For example, 65 lands in
     * 50..69 and yields the acceptable string plus " !", while 0, negatives and values above 100
     * yield an empty string.
     */
    fun getCategory(context: Context, accuracy: Int): String {
        return when (accuracy) {
            in 1..49 -> context.getString(ZiaPredictionResources.string.zcrma_inferior) + " !"
            in 50..69 -> context.getString(ZiaPredictionResources.string.zcrma_acceptable) + " !"
            in 70..100 -> context.getString(ZiaPredictionResources.string.zcrma_awesome) + " !"
            else -> ""
        }
    }

    // The module the data set's prediction runs on, as its rows name it ("Deals.Stage")
    fun fromAPIName(dataSet: PredictionDataSet): String = dataSet.prediction.module.apiName

    /**
     * Must run in composition because ZiaPredictionTheme.colors is read from the composition.
     */
    @Composable
    fun getColor(predictionAccuracy: Int): Color {
        // Unlike getCategory, values outside 1..100, such as 0 or 120, fall back to red instead of
        // to nothing.
        val color = when (predictionAccuracy) {
            in 1..49 -> ZiaPredictionTheme.colors.predictionAccuracyColorRed
            in 50..69 -> ZiaPredictionTheme.colors.predictionAccuracyColorYellow
            in 70..100 -> ZiaPredictionTheme.colors.predictionAccuracyColorGreen
            else -> ZiaPredictionTheme.colors.predictionAccuracyColorRed
        }
        return color
    }

    /**
     * Suspends while the repository fetches the image stream. Only ZCRMException is caught, so any
     * other exception reaches the caller.
     */
    suspend fun getImageForUser(context: Context, id: Long): Drawable? {
        return try {
            val inputStream = repository.getUserImage(id)
            resourceProvider.getBitmap(inputStream)
        } catch (e: ZCRMException) {
            // Falls back to the default profile icon when the image can't be loaded
            resourceProvider.getBitmap(
                ZCRMPrediction.configs.getIcon(
                    context,
                    IconResource.DEFAULT_PROFILE_ICON
                )
            )
        }
    }
}
