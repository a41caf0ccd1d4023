package com.zoho.crm.analytics.utils.presentation

import j8.e_2

interface ConnectivityObserver {
    fun observe(): e_2
    /**
     * Reordering entries changes their ordinals and breaks exhaustive when blocks.
     */
    enum class Status {
        Available, Unavailable, Losing, Lost
    }
}
