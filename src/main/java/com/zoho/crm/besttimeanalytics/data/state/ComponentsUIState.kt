package com.zoho.crm.besttimeanalytics.data.state

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.sdk.android.common.CommonUtil
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sealed class representing the UI state of various components related to Best Time Analytics.
 *
 * This class defines the loading, success, and failure states of the UI components,
 * along with the associated category, duration, and relevant data.
 *
 * @property category The category of the analytics components.
 * @property duration The duration of the data being analyzed (optional).
 */
sealed class ComponentsUIState(val category: Category, var duration: CommonUtil.BestTimeAnalytics.Duration?) {


    /**
     * Represents the loading state of the components.
     *
     * This state is active when data is being fetched or processed.
     *
     * @property category The category of the analytics components.
     * @property duration The duration of the data being analyzed.
     */
    class Loading(category: Category, duration: CommonUtil.BestTimeAnalytics.Duration?) : ComponentsUIState(category, duration)

    /**
     * Represents the failure state of the components.
     *
     * This state is active when an error occurs during data retrieval or processing.
     *
     * @property category The category of the analytics components.
     * @property duration The duration of the data being analyzed.
     * @property exception The exception that caused the failure.
     */
    class Failure(category: Category, duration: CommonUtil.BestTimeAnalytics.Duration?, val exception: BTAException) : ComponentsUIState(category, duration)

    /**
     * Represents the success state of the components.
     *
     * This state is active when data has been successfully loaded and is ready for display.
     * It also includes additional information about the charts and filters.
     *
     * @property category The category of the analytics components.
     * @property duration The duration of the data being analyzed.
     * @property components A mutable state flow containing the chart data.
     * @property filters A mutable state flow containing the filter data.
     * @property currentKey The current key associated with the success state.
     * @property nextKey The next key for paginated data (optional).
     */
    class Success(
        category: Category,
        duration: CommonUtil.BestTimeAnalytics.Duration?,
        val components: MutableStateFlow<List<ChartState>>,
        val filters: MutableStateFlow<FilterState>,
        var currentKey: Int,
        var nextKey: Int?
    ) : ComponentsUIState(category, duration)
}
