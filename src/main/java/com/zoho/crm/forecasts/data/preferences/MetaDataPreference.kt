/*
 * Saves the CEO role and per-module labels in one private SharedPreferences file and reads them
 * back. Module entries use keys made of the module's API name plus a suffix, so storeModuleLabel
 * must have run for an API name before getModuleName can find it. Each reader returns null unless
 * every key of its entry is present, and clear removes all entries at once. Writes use apply, so
 * they are queued rather than confirmed before the method returns.
 */
package com.zoho.crm.forecasts.data.preferences

import android.content.Context
import android.content.SharedPreferences
import com.zoho.crm.sdk.android.setup.users.ZCRMRole

internal object MetaDataPreference {

    private const val CEO_ROLE_ID = "CEO_ROLE_ID"
    private const val CEO_ROLE_NAME = "CEO_ROLE_NAME"

    private const val MODULE_API_NAME_SUFFIX = "_MODULE_API_NAME"
    private const val SINGULAR_SUFFIX = "_SINGULAR"
    private const val PLURAL_SUFFIX = "_PLURAL"

    private const val PREFERENCE_NAME = "META_DATA_PREFERENCE"
    private const val PREFERENCE_MODE = Context.MODE_PRIVATE

    private fun getPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE)

    fun storeCEORole(context: Context, role: ZCRMRole) {
        getPreference(context).edit()
            .putLong(CEO_ROLE_ID, role.id)
            .putString(CEO_ROLE_NAME, role.name)
            .apply()
    }

    /**
     * Returns the id and name as a pair, or null when either key is missing; the -1 default is not
     * reached because the id key is checked first.
     */
    fun getCEORole(context: Context): Pair<Long, String>? {
        val preference = getPreference(context)
        if (!(preference.contains(CEO_ROLE_ID) && preference.contains(CEO_ROLE_NAME))) {
            return null
        }
        val id = preference.getLong(CEO_ROLE_ID, -1L)
        val name = preference.getString(CEO_ROLE_NAME, null) ?: return null

        return id to name
    }

    fun storeModuleLabel(context: Context, module: Module) {
        getPreference(context).edit()
            .putString(
                module.apiName + MODULE_API_NAME_SUFFIX,
                module.apiName
            )
            .putString(
                module.apiName + SINGULAR_SUFFIX,
                module.singularLabel
            )
            .putString(
                module.apiName + PLURAL_SUFFIX,
                module.pluralLabel
            )
            .apply()
    }

    /**
     * The argument is an API name: for "Deals" it reads "Deals_MODULE_API_NAME", "Deals_SINGULAR"
     * and "Deals_PLURAL" and builds a Module from those three strings.
     */
    fun getModuleName(context: Context, moduleName: String): Module? {
        val preference = getPreference(context)
        if (!(preference.contains(moduleName + SINGULAR_SUFFIX) &&
                    preference.contains(moduleName + PLURAL_SUFFIX) &&
                    preference.contains(moduleName + MODULE_API_NAME_SUFFIX))
        ) {
            return null
        }

        val moduleApiName = preference.getString(moduleName + MODULE_API_NAME_SUFFIX, null)
            ?: return null

        val singularLabel = preference.getString(moduleName + SINGULAR_SUFFIX, null) ?: return null
        val pluralLabel = preference.getString(moduleName + PLURAL_SUFFIX, null) ?: return null

        return Module(moduleApiName, singularLabel, pluralLabel)
    }

    fun clear(context: Context) {
        getPreference(context).edit()
            .clear()
            .apply()
    }
}
