/*
 * Exposes the SDK's voice-of-customer calls for dashboards, components, component data, brands,
 * channels and surveys as suspend functions. Most public functions follow one shape: suspend with
 * suspendCoroutine, launch on Dispatchers.IO, call either the cached SDK getter or the server
 * getter depending on fromCache, then resume with the result or the exception. Failed
 * component-data loads that throw ZCRMException are passed through getChartExceptionWithMessage,
 * which may build a localized message from the dashboard's module name and the configured module's
 * plural label. The name lookups fall back to "-" instead of failing, so building these messages
 * does not throw on the paths shown.
 */
package com.zoho.crm.analyticslibrary.voc.domain.repository

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isNull
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.voc.ZCRMBrand
import com.zoho.crm.sdk.android.crud.voc.ZCRMChannel
import com.zoho.crm.sdk.android.crud.voc.ZCRMSurvey
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getModule
import com.zoho.crm.sdk.android.setup.voc.getBrands
import com.zoho.crm.sdk.android.setup.voc.getBrandsFromServer
import com.zoho.crm.sdk.android.setup.voc.getChannels
import com.zoho.crm.sdk.android.setup.voc.getChannelsFromServer
import com.zoho.crm.sdk.android.setup.voc.getComponent
import com.zoho.crm.sdk.android.setup.voc.getComponentFromServer
import com.zoho.crm.sdk.android.setup.voc.getDashboard
import com.zoho.crm.sdk.android.setup.voc.getDashboardFromServer
import com.zoho.crm.sdk.android.setup.voc.getDashboards
import com.zoho.crm.sdk.android.setup.voc.getDashboardsFromServer
import com.zoho.crm.sdk.android.setup.voc.getSurveys
import com.zoho.crm.sdk.android.setup.voc.getSurveysFromServer
import com.zoho.crm.sdk.android.setup.voc.getVOCDashboardAssociatedModuleName

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state between calls; each function builds its own CoroutineScope, so no call order is
 * required.
 */
internal object VocRepository {

    /**
     * Rewrites only two error codes, CONFIGURATION_NOT_SUPPORTED and UNRESOLVED_MAPPINGS, into
     * messages with string resources; any other code is returned unchanged.
     */
    private suspend fun getChartExceptionWithMessage(context: Context, componentMeta: ZCRMVOCDashboardComponent, exception: ZCRMException): ZCRMException {
        return when (exception.code) {
            "CONFIGURATION_NOT_SUPPORTED" -> {
                // getModuleName resumes with "-" on any failure, so this lookup cannot turn the
                // rewrite into a different error.
                val dashboardModule = this.getModuleName(componentMeta.dashboardId)
                getConfigurationException(context, exception, componentMeta, dashboardModule)
            }
            "UNRESOLVED_MAPPINGS" -> {
                val errorDetails = exception.errorDetails
                val unresolvedPath = errorDetails?.get("_unresolved_path")
                val unresolvedModule = errorDetails?.get("name")
                // Capture group 1 is the configuration key and group 2 is either the literal
                // "module" or a field_mappings(name='…') expression. Group 3 is that mapping name
                // and group 4 is the trailing property path. All groups accept only lowercase
                // letters and underscores, so a path such as
                // ${!module_configurations.abc.module.api_name} matches with group 2 = "module".
                val regex = Regex("""\$\{\!module_configurations\.([a-z_]+)\.(module|field_mappings\(name='([a-z_]+)'\))\.([a-z_\.]+)\}""")
                // Only unresolved paths whose error details name them as module_configurations are
                // rewritten; otherwise the original exception is returned below.
                if(unresolvedModule!=null && unresolvedPath!=null && unresolvedModule == "module_configurations") {
                    val matchResult = regex.find(input = unresolvedPath.toString())
                    // A path the regex cannot parse keeps the SDK's original message.
                    if(matchResult.isNull()) {
                        return exception
                    }
                    // groups holds the whole match at index 0, so index 2 is the second capture
                    // group, the module/field_mappings part.
                    val groups = matchResult?.groups
                    val size = groups?.size ?: 0
                    if(size > 2) {
                        val path = groups?.get(2)?.value
                        // A "module" path means the dashboard module mapping itself is unresolved;
                        // a field_mappings path means one of its field mappings is unresolved.
                        return if(path?.contains("module") == true) {
                            val dashboardModule = this.getModuleName(componentMeta.dashboardId)
                            val finalMessage = context.getString(R.string.zcrma_voc_config_module_error, dashboardModule)
                            ZCRMException("UNRESOLVED_MAPPINGS", finalMessage)
                        } else {
                            val dashboardModule = this.getModuleName(componentMeta.dashboardId)
                            val finalMessage = context.getString(R.string.zcrma_voc_config_field_error, dashboardModule)
                            ZCRMException("UNRESOLVED_MAPPINGS", finalMessage)
                        }
                    }
                    // Reached when the match has too few groups; the error is reported as a field
                    // mapping error.
                    val dashboardModule = this.getModuleName(componentMeta.dashboardId)
                    val finalMessage = context.getString(R.string.zcrma_voc_config_field_error, dashboardModule)
                    return ZCRMException("UNRESOLVED_MAPPINGS", finalMessage)
                }
                exception
            }
            else -> exception
        }
    }

    /**
     * Builds a chart-level message only when the component's module API name fully matches
     * Voc<Kind>_<suffix>; any other name, or a null one, returns the original exception.
     */
    private suspend fun getConfigurationException(context: Context, exception: ZCRMException, meta: ZCRMVOCDashboardComponent, dashboardModuleName: String): ZCRMException {
        val pattern = """Voc(Responses|Inferences|Events|Answers|Questions|Competitor|Keyword)_([a-zA-Z0-9 ]+)"""
        val moduleName = meta.moduleAPIName
        val regex = pattern.toRegex()
        // The suffix class excludes underscores, so for "VocResponses_Leads" split('_').last()
        // yields the whole suffix "Leads". That suffix is then looked up for its plural label.
        return if(moduleName!=null && regex.matches(input = moduleName)) {
            // The configured module's API name follows the last underscore
            val configuredModulePluralName = this.getConfiguredModuleName(moduleApiName = moduleName.split('_').last())
            val finalMessage = context.getString(R.string.zcrma_voc_config_chart_error, configuredModulePluralName, dashboardModuleName)
            ZCRMException("CONFIGURATION_NOT_SUPPORTED", finalMessage)
        } else {
            exception
        }
    }

    /**
     * Bridges the callback-based getModule into a suspend call without switching threads. A failed
     * lookup resumes with "-" rather than throwing, so the message is still built.
     */
    private suspend fun getConfiguredModuleName(moduleApiName: String): String {
        return suspendCoroutine { suspend ->
            ZCRMSDKUtil.getModule(moduleApiName, object : DataCallback<APIResponse, ZCRMModule> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMModule) {
                    suspend.resume(zcrmentity.pluralLabel)
                }

                override fun failed(exception: ZCRMException) {
                    suspend.resume("-")
                }
            })
        }
    }

    /**
     * Builds a two-level tree from the flat component list. Components without a parentComponent
     * become entries, and each child is attached to the entry whose parentMeta.id equals its
     * parentComponent. Example: A(id 1), B(parent 1), C(parent 9) gives [A with children [B]]. C
     * is dropped because no entry has id 9. Order follows the SDK's list.
     */
    suspend fun getAllVocComponentMeta(fromCache: Boolean, dashboardId: Long): List<VOCMergedComponentMeta> {
        return suspendCoroutine {
            // The launched job is not a child of the caller's coroutine, and suspendCoroutine
            // ignores cancellation. The caller stays suspended until the SDK call resumes it.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val components = if (fromCache)
                        ZCRMSDKUtil.VOC.getDashboard(dashboardId)
                    else
                        ZCRMSDKUtil.VOC.getDashboardFromServer(dashboardId)

                    val parentComponents = components.filter { component -> component.parentComponent == null }.map { component -> VOCMergedComponentMeta(component, mutableListOf()) }
                    val childComponents = components.filter { component -> component.parentComponent != null }
                    // The cast succeeds because every entry was created with mutableListOf()
                    // above. A linear find per child makes grouping quadratic in the component
                    // count.
                    childComponents.forEach { child ->
                        (parentComponents.find { parent -> parent.parentMeta.id == child.parentComponent }?.children as? MutableList<ZCRMVOCDashboardComponent>)?.add(element = child)
                    }
                    it.resume(parentComponents)
                } catch (e: Exception) {
                    it.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Returns the SDK brand list; failures are logged and rethrown to the caller.
     */
    suspend fun getBrands(fromCache: Boolean): List<ZCRMBrand> {
        return suspendCoroutine {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (fromCache)
                        it.resume(ZCRMSDKUtil.VOC.getBrands())
                    else
                        it.resume(ZCRMSDKUtil.VOC.getBrandsFromServer())
                } catch (e: Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    it.resumeWithException(e)
                }
            }
        }
    }


    /**
     * Same pattern as getBrands, for channels.
     */
    suspend fun getChannels(fromCache: Boolean): List<ZCRMChannel> {
        return suspendCoroutine {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (fromCache)
                        it.resume(ZCRMSDKUtil.VOC.getChannels())
                    else
                        it.resume(ZCRMSDKUtil.VOC.getChannelsFromServer())
                } catch (e: Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    it.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Reads only the cached dashboards, never the server, and uses the first computation's
     * vocConfigurationId to resolve the associated module name. It resumes with "-" when the
     * dashboard is absent, has no computations or no configuration id, or when anything throws.
     */
    suspend fun getModuleName(dashboardId: Long): String {
        return suspendCoroutine {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val vocDashboard = ZCRMSDKUtil.VOC.getDashboards().find { dashboard -> dashboard.id == dashboardId }
                    val computations = vocDashboard?.computations
                    if(computations.isNullOrEmpty()) {
                        it.resume("-")
                        // Returning here is required: resuming the continuation a second time
                        // would throw IllegalStateException.
                        return@launch
                    }
                    it.resume(
                        computations.first().vocConfigurationId?.let { configurationId ->
                            ZCRMSDKUtil.VOC.getVOCDashboardAssociatedModuleName(configurationId.toLong())
                        } ?: "-"
                    )
                } catch (e: Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    it.resume("-")
                }
            }
        }
    }

    /**
     * Same pattern as getBrands, for surveys.
     */
    suspend fun getSurveys(fromCache: Boolean): List<ZCRMSurvey> {
        return suspendCoroutine {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (fromCache)
                        it.resume(ZCRMSDKUtil.VOC.getSurveys())
                    else
                        it.resume(ZCRMSDKUtil.VOC.getSurveysFromServer())
                }catch (e: Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    it.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Loads data through the component's own getData or getDataFromServer. On failure, the
     * original exception is logged first, then a ZCRMException is rewritten into a user-facing
     * message; other exceptions are rethrown as they are.
     */
    suspend fun getVocComponentData(context: Context, fromCache: Boolean, componentMeta: ZCRMVOCDashboardComponent): ZCRMVOCComponentData {
        return  suspendCoroutine {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (fromCache) {
                        it.resume(componentMeta.getData())
                    } else {
                        it.resume(componentMeta.getDataFromServer())
                    }
                } catch (e: Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    if(e is ZCRMException) {
                        // The rewrite suspends for module lookups inside the launched coroutine,
                        // so the caller resumes only after the message is fully built.
                        it.resumeWithException(getChartExceptionWithMessage(context, componentMeta, e))
                    } else {
                        it.resumeWithException(e)
                    }
                }
            }
        }
    }

    /**
     * Fetches a single component's metadata; failures propagate without logging.
     */
    suspend fun getVocComponentMeta(fromCache: Boolean, dashboardId: Long, componentId: Long): ZCRMVOCDashboardComponent {
        return suspendCoroutine {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (fromCache)
                        it.resume(ZCRMSDKUtil.VOC.getComponent(dashboardId, componentId))
                    else
                        it.resume(ZCRMSDKUtil.VOC.getComponentFromServer(dashboardId, componentId))
                } catch (e: Exception) {
                    it.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Lists all dashboards from the cache or the server; failures propagate without logging.
     */
    suspend fun getVocDashboards(fromCache: Boolean): List<ZCRMVOCDashboard> {
        return suspendCoroutine {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if(fromCache)
                        it.resume(ZCRMSDKUtil.VOC.getDashboards())
                    else
                        it.resume(ZCRMSDKUtil.VOC.getDashboardsFromServer())
                } catch (e: Exception) {
                    it.resumeWithException(e)
                }
            }
        }
    }
}
