package com.zoho.crm.besttimeanalytics.data.state

import com.zoho.crm.besttimeanalytics.data.BTAException

/**
 * Sealed class representing the state of filters in the UI.
 *
 * This class defines the various possible states of filter operations,
 * including fetching data, handling success with the fetched filters,
 * or encountering an error.
 */
sealed class FilterState {

    /**
     * Represents the state when the filters are being fetched.
     *
     * This state is active when the filter data is being loaded from a source.
     */
    object Fetching : FilterState()

    /**
     * Represents the state when the filters have been successfully fetched.
     *
     * This state is active once the filter data is successfully loaded and ready for use.
     *
     * @property filters A list of filter options retrieved as strings.
     */
    class Success(val filters: List<String>) : FilterState()

    /**
     * Represents the state when there is an error fetching the filters.
     *
     * This state is active when the data retrieval fails.
     *
     * @property exception The exception that caused the error.
     */
    class Error(val exception: BTAException) : FilterState()
}
