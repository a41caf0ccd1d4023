package com.zoho.crm.sdk.android.api.handler

import kotlinx.serialization.json.Json

/**
 * Shared Json configuration for this package. Every builder option set below is enabled.
 */
val json: Json = Json {
            f(true)
            g(true)
            h(true)
            d(true)
            i(true)
            e(true)
            c(true)
    }
