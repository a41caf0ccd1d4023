/*
 * Pairs a read-only list of items with a mutable enableLoading flag.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models

data class ListDataSet<T>(val data: List<T>, var enableLoading: Boolean)
