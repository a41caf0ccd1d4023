package com.zoho.crm.besttimeanalytics.data

import com.zoho.crm.besttimeanalytics.data.state.ChartState
import kotlinx.coroutines.flow.Flow

/** The states one chart (or one page of charts) goes through, as the data use cases emit them. */
typealias ChartDataSet = Flow<ChartState>
