/*
 * Builds the app's navigation module list from server data and stores it in the local Room
 * database. invoke fetches the modules and current user concurrently, then the user's profile. It
 * keeps visible, profile-accessible modules from a fixed supported set and adds app-only entries
 * gated by profile permissions. getOrder turns default ranks into a gapless sequence, map and
 * getMappedAppModules build ModuleInfo rows, and adjustOrder rewrites the sorted rows to
 * zero-based positions before the table is replaced.
 */
package com.zoho.crm.analyticsstudio.domain.usecases

import android.content.Context
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.data.ModuleHelper
import com.zoho.crm.analyticsstudio.repo.api.OrgRepository
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.repo.room.isAppSupportedModule
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext

internal class GetModulesFromServerForNavigationUseCase(
    val orgRepository: OrgRepository,
    private val context: CoroutineContext = Dispatchers.Default,
) {

    private fun adjustOrder(orderedModules: List<ModuleInfo>): List<ModuleInfo> {
        // Overwrites displayOrder with the list position, so callers must sort first; orders 1, 3,
        // 4 become 0, 1, 2.
        return orderedModules.mapIndexed { index, module -> module.copy(displayOrder = index) }
    }

    private fun getAppModules(profile: ZCRMProfile, isSandBox: Boolean): List<String> {
        val appModules = mutableListOf<String>()
        // In a sandbox only Settings is added, whatever the profile's permissions are.
        if (!isSandBox) {
            if (hasPermissionEnabled(profile, "Crm_Implied_View_Analytics_Prediction")) {
                appModules.add("Prediction")
            }
            // Either of the two permission names enables the entry.
            if (hasPermissionEnabled(profile, "Crm_Implied_View_Analytics_BestTime") || hasPermissionEnabled(profile, "Crm_Implied_View_BestTime_Analytics")) {
                appModules.add("Best Time Analytics")
            }
        }
        appModules.add("Settings")
        return appModules.toList()
    }

    private fun getDefaultOrder(moduleName: String): Int {
        // Names outside both sets, or missing from the when, get -1, which getOrder turns into an
        // exception. Analytics and Dashboards share rank 2.
        return if (supportedModuleAPINames.contains(moduleName) || isAppSupportedModule(moduleName)) {
            when (moduleName) {
                "Home" -> 1
                "Analytics" -> 2
                "Dashboards" -> 2
                "Reports" -> 3
                "Voice_of_the_Customer__s" -> 4
                "Forecasts" -> 5
                "Best Time Analytics" -> 6
                "Prediction" -> 7
                "Settings" -> 8
                else -> -1
            }
        } else {
            -1
        }
    }

    private fun getMappedAppModules(context: Context, moduleNames: List<String>, order: Map<String, Int>): MutableList<ModuleInfo> {
        val mappedAppModules = mutableListOf<ModuleInfo>()
        moduleNames.forEach {
            val moduleInfo = when (it) {
                "Prediction" -> ModuleInfo(it, it, context.getString(R.string.zcrma_prediction_analytics), order[it] ?: -1)
                "Best Time Analytics" -> ModuleInfo(it, it, context.getString(R.string.best_time_to_contact_analytics), order[it] ?: -1)
                "Settings" -> ModuleInfo(it, it, context.getString(R.string.settings), order[it] ?: -1)
                else -> null
            }
            // Names other than the three known app entries are dropped.
            moduleInfo?.let { mappedAppModules.add(it) }
        }
        return mappedAppModules
    }

    private fun getOrder(modules: List<String>): Map<String, Int> {
        val order = modules.associateWith { getDefaultOrder(it) }.toMutableMap()
        // Renumber the default orders into a gapless sequence starting at 1
        var mapper = 1
        // The sort is ascending, so any -1 comes first and throws before renumbering. Example:
        // Home 1, Reports 3, Settings 8 become 1, 2, 3. Equal ranks, such as Analytics and
        // Dashboards at 2, take consecutive numbers in insertion order because the map keeps
        // insertion order and sortedBy is stable.
        order.entries.sortedBy { it.value }.forEach {
            if (it.value == -1) {
                throw ZCRMException("SDK_INTERNAL_ERROR", "Unsupported module")
            }
            if (mapper != it.value) {
                order[it.key] = mapper
            }
            mapper += 1
        }
        return order
    }

    private fun hasPermissionEnabled(profile: ZCRMProfile, name: String): Boolean {
        // A ZCRMException from the lookup counts as a disabled permission.
        return try {
            profile.isPermissionEnabled(name)
        } catch (e: ZCRMException) {
            false
        }
    }

    private fun map(module: ZCRMModule, order: Int): ModuleInfo? {
        // Returns null for API names outside the supported set.
        if (!supportedModuleAPINames.contains(module.apiName)) {
            return null
        }
        return ModuleInfo(module.name, module.apiName, module.pluralLabel, order)
    }

    suspend operator fun invoke(context: Context, isSandBox: Boolean) {
        // Modules and user are fetched concurrently on the injected context; the profile needs the
        // user's profile id, so it is fetched after both finish.
        val modulesDeferred = CoroutineScope(this.context).async { orgRepository.getModulesFromServer() }
        val userDeferred = CoroutineScope(this.context).async { orgRepository.getCurrentUserFromServer() }
        val modules = modulesDeferred.await()
        val user = userDeferred.await()
        // Without a profile the method returns before touching ModuleHelper or the database,
        // leaving stored rows unchanged.
        val userProfile = user.profile ?: return
        val profileDeferred = CoroutineScope(this.context).async { orgRepository.getProfileFromServer(userProfile.id) }
        val profile = profileDeferred.await()

        modules.forEach {
            // Every module with a non-empty API name is registered, including ones filtered out
            // below.
            if (it.apiName.isNotEmpty()) {
                ModuleHelper.addModule(it.apiName, it.name)
            }
        }

        val supportedModules = mutableListOf<ZCRMModule>()

        modules.forEach { module ->
            val isModuleVisible = module.isVisible
            // Modules whose visibility is null are left out.
            if (isModuleVisible != null) {
                val isUserHasPermission = module.accessibleProfiles.any { it.id == userProfile.id }
                if (isModuleVisible && isUserHasPermission && supportedModuleAPINames.contains(module.apiName)) {
                    supportedModules.add(module)
                }
            }
        }

        val appModules = getAppModules(profile, isSandBox)
        val order = getOrder(supportedModules.map { it.apiName } + appModules)

        val supportedModuleInfo = mutableListOf<ModuleInfo>()

        supportedModules.forEach {
            // The !! holds because every supported module's API name was a key passed to getOrder.
            val moduleInfo = map(it, order[it.apiName]!!)
            moduleInfo?.let { supportedModuleInfo.add(it) }
        }

        val mappedAppModules = getMappedAppModules(context, appModules, order)

        val allModuleInfo = supportedModuleInfo + mappedAppModules
        // Sorts by the renumbered order, then converts it to zero-based positions.
        val adjustedModuleInfo = adjustOrder(allModuleInfo.sortedBy { it.displayOrder })
        val moduleInfoDao = ZohoCRMAnalytics.RoomDBHelper.getInstance(context).moduleInfoDao()
        // Clearing before inserting makes the new list replace the stored one instead of adding to
        // it.
        moduleInfoDao.clearData()
        moduleInfoDao.insertModuleInfoDao(adjustedModuleInfo)
    }

    companion object {

        /**
         * Server modules with API names outside this set never appear in navigation.
         */
        private val supportedModuleAPINames = hashSetOf("Home", "Analytics", "Dashboards", "Reports", "Voice_of_the_Customer__s", "Forecasts")
    }
}
