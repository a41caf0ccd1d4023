package com.zoho.crm.besttimeanalytics.data.state

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.chartdata.BTAChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.FilterData

/**
 * Sealed class representing the state of a chart in the UI.
 *
 * This class defines the various possible states of a chart, including fetching data,
 * successfully loading data, or encountering an error.
 *
 * @property id The unique identifier of the chart.
 * @property title The title of the chart.
 * @property category The category to which the chart belongs.
 * @property type The type of the chart.
 */
sealed class ChartState(val id: String, val title: String, open val category: Category, open val type: ChartType) {

    /**
     * Represents the state when the chart data is being fetched.
     *
     * This state is active when the chart data is being loaded from a source.
     *
     * @property id The unique identifier of the chart.
     * @property title The title of the chart.
     * @property category The category to which the chart belongs.
     * @property type The type of the chart.
     */
    class Fetching(id: String, title: String, category: Category, type: ChartType) : ChartState(id, title, category, type)

    /**
     * Represents the state when the chart data has been successfully fetched.
     *
     * This state is active once the chart data is successfully loaded and ready for display.
     * It also includes the chart data and optional filter information.
     *
     * @property id The unique identifier of the chart.
     * @property title The title of the chart.
     * @property category The category to which the chart belongs.
     * @property type The type of the chart.
     * @property chart The data associated with the chart.
     * @property filter Optional filter data applied to the chart.
     * @property hasTooltip Whether the chart has a tooltip (default is true).
     */
    class Success(
        id: String,
        title: String,
        category: Category,
        type: ChartType,
        val chart: BTAChartData,
        val filter: FilterData? = null,
        val hasTooltip: Boolean = true,
    ) : ChartState(id, title, category, type)


    /**
     * Represents the state when there is an error fetching the chart data.
     *
     * This state is active when the data retrieval fails.
     * It also includes the associated exception and optional filter data.
     *
     * @property id The unique identifier of the chart.
     * @property title The title of the chart.
     * @property category The category to which the chart belongs.
     * @property type The type of the chart.
     * @property exception The exception that caused the error.
     * @property chart Optional chart data that may have been fetched before the error.
     * @property filter Optional filter data applied to the chart.
     * @property hasTooltip Whether the chart has a tooltip (default is null).
     */
    class Error(
        id: String,
        title: String,
        category: Category,
        type: ChartType,
        val exception: BTAException,
        val chart: BTAChartData? = null,
        val filter: FilterData? = null,
        val hasTooltip: Boolean? = null
    ) : ChartState(id, title, category, type)

}
