/*
 * Resolves Deals and Leads module metadata from stored preferences, looking each up by its default
 * plural name. When nothing is stored, it builds a Module from English defaults.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import com.zoho.crm.forecasts.data.preferences.MetaDataPreference
import com.zoho.crm.forecasts.data.preferences.Module

internal object GetModuleNameUseCase {

    /**
     * These names act both as lookup keys and as fallback API names and labels.
     */
    private const val DEFAULT_LEADS_MODULE_PLURAL_NAME = "Leads"
    private const val DEFAULT_DEALS_MODULE_PLURAL_NAME = "Deals"
    private const val DEFAULT_DEALS_MODULE_SINGULAR_NAME = "Deal"
    private const val DEFAULT_LEADS_MODULE_SINGULAR_NAME = "Lead"

    /**
     * If the preference lookup returns null, the fallback has apiName and plural label "Deals" and
     * singular label "Deal".
     */
    fun getDealsModuleLabel(context: Context) = MetaDataPreference.getModuleName(
        context = context,
        moduleName = DEFAULT_DEALS_MODULE_PLURAL_NAME
    ) ?: Module(
        apiName = DEFAULT_DEALS_MODULE_PLURAL_NAME,
        singularLabel = DEFAULT_DEALS_MODULE_SINGULAR_NAME,
        pluralLabel = DEFAULT_DEALS_MODULE_PLURAL_NAME,
    )

    fun getLeadsModuleLabel(context: Context) = MetaDataPreference.getModuleName(
        context = context,
        moduleName = DEFAULT_LEADS_MODULE_PLURAL_NAME
    ) ?: Module(
        apiName = DEFAULT_LEADS_MODULE_PLURAL_NAME,
        singularLabel = DEFAULT_LEADS_MODULE_SINGULAR_NAME,
        pluralLabel = DEFAULT_LEADS_MODULE_PLURAL_NAME,
    )
}
