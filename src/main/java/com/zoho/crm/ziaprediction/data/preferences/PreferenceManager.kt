package com.zoho.crm.ziaprediction.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PreferenceManager(private val context: Context) {

    /**
     * Flow to get the prediction status (enabled/disabled) as a Boolean.
     * Defaults to false if no preference is found or it cannot be read.
     */
    val isPredictionEnabledFlow: Flow<Boolean> =
        context.predictionPreferencesDataStore.data.map { preferences ->
            try {
                // The fallback covers a failure while reading this key, such as a value stored
                // under the name with another type.
                preferences[IS_PREDICTION_ENABLED] ?: false
            } catch (exception: Exception) {
                false
            }
        }

    /**
     * Flow to get the id of the last opened prediction as a Long.
     * Defaults to null if no preference is set or it cannot be read.
     */
    val predictionStateFlow: Flow<Long?> =
        context.predictionPreferencesDataStore.data.map { preferences ->
            try {
                preferences[LAST_OPENED_PREDICTION]
            } catch (exception: Exception) {
                null
            }
        }

    /**
     * Saves the prediction status in DataStore.
     */
    suspend fun saveStatus(isEnabled: Boolean) {
        context.predictionPreferencesDataStore.edit { preference ->
            preference[IS_PREDICTION_ENABLED] = isEnabled
        }
    }

    /**
     * Saves the id of the last opened prediction in DataStore.
     */
    suspend fun savePredictionState(id: Long) {
        context.predictionPreferencesDataStore.edit { preference ->
            preference[LAST_OPENED_PREDICTION] = id
        }
    }

    /**
     * Clears all preferences in DataStore.
     */
    suspend fun clear() {
        // Afterwards the flows emit false and null, as on first launch.
        context.predictionPreferencesDataStore.edit { preference ->
            preference.clear()
        }
    }

    companion object {
        /**
         * These strings name the stored entries, so renaming one leaves earlier saved values
         * unread.
         */
        private val IS_PREDICTION_ENABLED = booleanPreferencesKey("is_prediction_enabled")
        private val LAST_OPENED_PREDICTION = longPreferencesKey("last_opened_prediction")

        /**
         * The delegate lives in the companion so every PreferenceManager shares one DataStore for
         * this file; two DataStores on the same file in one process fail.
         */
        private val Context.predictionPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
            name = "prediction_datastore"
        )
    }
}
