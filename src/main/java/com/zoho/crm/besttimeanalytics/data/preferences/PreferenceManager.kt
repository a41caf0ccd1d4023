/*
 * Persists the last opened Category in a preferences DataStore and exposes it as a flow that
 * re-emits on every edit.
 */
package com.zoho.crm.besttimeanalytics.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.zoho.crm.besttimeanalytics.data.Category
import kotlinx.coroutines.flow.map

class PreferenceManager(private val context: Context) {

    val moduleStateFlow = context.btaPreferencesDataStore.data.map {
        try {
            // If the key is missing or the stored string matches no constant name, valueOf throws
            // and the flow falls back to Calls.
            Category.valueOf(it[LAST_OPENED_CATEGORY] ?: "")
        } catch (e: Exception) {
            Category.Calls
        }
    }

    /**
     * Removes every key, so the flow then emits Calls.
     */
    suspend fun clear() {
        context.btaPreferencesDataStore.edit { it.clear() }
    }

    suspend fun saveModuleState(category: Category) {
        context.btaPreferencesDataStore.edit { it[LAST_OPENED_CATEGORY] = category.value }
    }

    companion object {
        private val LAST_OPENED_CATEGORY = stringPreferencesKey("last_opened_category")

        /**
         * The delegate yields one DataStore per file, shared by all instances.
         */
        private val Context.btaPreferencesDataStore: DataStore<Preferences> by preferencesDataStore("bta_preferences")
    }
}
