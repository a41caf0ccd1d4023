/*
 * Collects module-list responses and builds the navigation menu from each new successful list,
 * selecting a default module first if none is selected yet; uncleared failures go to handleError.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo

suspend fun DashboardsActivity.handleModuleInfo() {
    var lastEmittedData: List<ModuleInfo>? = null
    mViewModel.moduleInfo.collect { response ->
        when (response.state) {
            State.SUCCESS -> {
                // Skip processing if the data is the same as the last emitted data
                if (lastEmittedData == response.data) return@collect
                lastEmittedData = response.data
                // A null list is also remembered, so a repeated null is skipped. Without a
                // selected or default module, setMenu is not called.
                val list = response.data ?: return@collect
                (moduleViewModel.selectedModule.value
                    ?: (getDefaultModule(list)?.also { moduleViewModel.selectModule(it) }
                        ?: return@collect))
                    .let { setMenu(list, it) }
            }

            State.FAILED -> response.errorState?.let {
                if (it.isCleared.not())
                    handleError(it)
            }

            else -> {}
        }
    }
}
