/*
 * Fetches org modules, enabled features and roles in parallel and saves selected results to
 * preferences. getAndStoreData checks whether features are already cached to decide whether the
 * caller waits for the fetch or it runs in the background. getData awaits all three calls and only
 * then stores the module labels, the features and the top role. A ZCRMException is swallowed only
 * when cached features already exist.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.preferences.FeaturePreference
import com.zoho.crm.forecasts.data.preferences.MetaDataPreference
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMRole
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class GetPrerequisiteData constructor(
    private val orgRepository: OrgRepository,
    private val userRepository: UsersRepository,
    private val coroutineContext: CoroutineContext = Dispatchers.IO
) {

    private suspend fun getData(context: Context, fromCache: Boolean) {
        val coroutineScope = CoroutineScope(coroutineContext)
        try {
            val moduleCall = coroutineScope.async(coroutineContext) {
                orgRepository.getModules(fromCache)
            }

            val featureCall = coroutineScope.async(coroutineContext) {
                userRepository.getFeatures()
            }

            // Roles need the current organisation, so both calls run one after the other inside a
            // single async block.
            val rolesCall = coroutineScope.async(coroutineContext) {
                val org = orgRepository.getCurrentOrganisation(fromCache)
                orgRepository.getRoles(org)
            }

            val modules = moduleCall.await()
            val features = featureCall.await()
            val roles = rolesCall.await()
            // The top role is the one with no reportingTo; if none is found, !! throws, and the
            // ZCRMException handler does not catch that.
            val ceoRole = roles.find { it.reportingTo == null }!!
            // The store calls run only after all three awaits return, so a failed fetch leaves
            // earlier preferences unchanged.
            storeModules(context, modules)
            storeFeatures(context, features)
            storeCEORole(context, ceoRole)

        } catch (e: ZCRMException) {
            // failures are tolerated only when earlier data is cached
            if (!FeaturePreference.isCached(context)) {
                throw e
            }
        }
    }

    private fun storeCEORole(context: Context, ceoRole: ZCRMRole) {
        MetaDataPreference.storeCEORole(context, ceoRole)
    }

    private fun storeFeatures(context: Context, features: List<String>) {
        FeaturePreference.storeFeatures(context, features)
    }

    private fun storeModules(context: Context, modules: List<ZCRMModule>) {
        // Either API name counts, and the first match in list order is stored.
        modules.find { it.apiName == DEALS || it.apiName == POTENTIALS }?.let {
            MetaDataPreference.storeModuleLabel(context, Module.run { it.asModule() })
        }
        modules.find { it.apiName == LEADS }?.let {
            MetaDataPreference.storeModuleLabel(context, Module.run { it.asModule() })
        }
    }

    suspend fun getAndStoreData(context: Context, fromCache: Boolean) {
        if (FeaturePreference.isCached(context)) {
            // data is cached: fetch recent data in the background without waiting.
            val fetchDataScope = CoroutineScope(coroutineContext)
            // launch returns at once in a new scope, so the caller neither waits for this fetch
            // nor sees its errors.
            fetchDataScope.launch {
                getData(context, fromCache)
            }
        } else {
            // no cached data: wait for the fetch to finish.
            val fetchDataScope = CoroutineScope(coroutineContext)
            // Awaiting suspends the caller until the fetch finishes and rethrows any failure to
            // it.
            fetchDataScope.async {
                getData(context, fromCache)
            }.await()
        }
    }

    companion object {
        private const val POTENTIALS = "Potentials"
        private const val DEALS = "Deals"
        private const val LEADS = "Leads"
    }
}
