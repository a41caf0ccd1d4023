/*
 * Reacts to each newly selected module by attaching that module's content and syncing the
 * navigation menu's checked item. A selection is ignored when it is null, when navigationMenu is
 * null, or when no module list has been loaded.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.common.ZCRMAnalyticsResponse
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo

suspend fun DashboardsActivity.observeSelectedModule() {
        moduleViewModel.selectedModule.collect {
            it ?: return@collect
            val menu = navigationMenu ?: return@collect
            val list =
                (mViewModel.moduleInfo.value as ZCRMAnalyticsResponse<List<ModuleInfo>>).data
                    ?: return@collect
            // -1 means neither the bottom navigation nor the rail view exists, which turns off the
            // overflow check.
            val maxCount =
                binding.bottomNavView?.maxItemCount ?: binding.railView?.maxItemCount ?: -1
            // True when the module sits past the visible slots; for example, maxCount 5 and index
            // 5 gives true.
            val shouldInflateMore = maxCount != -1 && list.indexOf(it) > maxCount - 1
            // Unlisted API names attach nothing but still update the menu below.
            when (it.apiName) {
                "Reports" -> {
                    attachReportsModule(it)
                }

                "Prediction" -> {
                    attachPredictionModule(it)
                }

                "Best Time Analytics" -> {
                    attachBTAModule(it)
                }

                "Forecasts" -> {
                    attachForecastsModule(it)
                }

                "Home" -> {
                    attachHomeModule(it)
                }

                "Voice_of_the_Customer__s" -> {
                    attachVOCModule(it)
                }
                "Analytics" -> {
                    attachAnalyticsModule(it)
                }
                "Settings" -> {
                    attachSettingsModule(it)
                }
            }
            // The More item is checked exactly when the module is under More. Otherwise the
            // module's own item is selected through the id from getModuleIdAndIcon.
            menu.findItem(R.id.zcrma_navigation_more)?.isChecked = shouldInflateMore
            if (!shouldInflateMore) {
                getModuleIdAndIcon(it)?.let {
                    selectMenuItem(it.first)
                }
            }
        }

}
