/*
 * Builds the list screen's view model: any requested class that QueryListViewModel can be assigned
 * to gets a QueryListViewModel made from the stored application, data source type and field.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DataSourceType

class GenericQueryViewModelFactory(private val application: Application, private val dataSourceType: DataSourceType, private val field: Field): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other class is rejected, so callers must ask for QueryListViewModel or one of its
        // supertypes.
        return if (modelClass.isAssignableFrom(QueryListViewModel::class.java))
            QueryListViewModel(application, dataSourceType, field) as T
        else
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
