package com.zoho.crm.besttimeanalytics.domain.use_cases

import kotlinx.coroutines.flow.Flow

interface GetComponentsUseCase {

    /**
     * Returns an untyped Flow, so callers must cast the emitted items to match the key they pass.
     */
    suspend operator fun invoke(key:Int):Flow<*>
}
