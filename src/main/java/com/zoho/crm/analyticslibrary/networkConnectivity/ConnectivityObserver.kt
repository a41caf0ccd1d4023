/*
 * Contract that reports connectivity changes as a Flow of four Status values.
 */
package com.zoho.crm.analyticslibrary.networkConnectivity

import kotlinx.coroutines.flow.Flow

interface ConnectivityObserver {
    fun observe(): Flow<Status>

    enum class Status {
        Available, Unavailable, Losing, Lost
    }
}
