package com.zoho.crm.besttimeanalytics.domain.use_cases

import com.zoho.crm.besttimeanalytics.data.state.ChartState
import kotlinx.coroutines.flow.Flow

interface GetComponentsUseCase {

    /**
     * The states of the charts of the page that key names.
     */
    suspend operator fun invoke(key:Int):Flow<ChartState>
}
