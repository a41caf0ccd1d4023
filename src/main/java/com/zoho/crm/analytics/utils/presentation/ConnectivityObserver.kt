/*
 * Contract for a Flow of Status values: Available, Unavailable, Losing or Lost.
 */
package com.zoho.crm.analytics.utils.presentation

import kotlinx.coroutines.flow.Flow

interface ConnectivityObserver {
    fun observe(): Flow<Status>
    enum class Status {
        Available, Unavailable, Losing, Lost
    }
}
