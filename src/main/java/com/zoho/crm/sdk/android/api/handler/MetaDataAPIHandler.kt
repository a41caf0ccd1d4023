package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.CommonAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMPickListValue
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.users.ZCRMProfileDelegate
import org.json.JSONObject

/**
 * Module metadata: GET settings/modules (root "modules"), settings/modules/{apiName}, and
 * settings/fields[/{id}]?module= (root "fields"). Replies are kept in the metadata cache when the
 * cache flavour allows.
 */
internal class MetaDataAPIHandler(internal val cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE) : CommonAPIHandler() {
    override var jsonRootKey: String = "modules"
    override var isCacheable: Boolean = cacheFlavour != CommonUtil.CacheFlavour.NO_CACHE

    /** The cached reply for this handler's URL, or the server's (then cached). */
    private fun fetch(bulk: Boolean, onJSON: (JSONObject) -> Unit, onFailure: (ZCRMException) -> Unit) {
        val url = CommonUtil.getURL(urlPath, requestQueryParams)
        if (CommonUtil.useCache(cacheFlavour)) {
            CacheDBHandler().fetchMetaData(url)?.let {
                onJSON(it)
                return
            }
        }
        val callback = object : ResponseCallback<CommonAPIResponse> {
            override fun completed(response: CommonAPIResponse) {
                if (isCacheable) CacheDBHandler().insertMetaData(url, response.responseJSON)
                onJSON(response.responseJSON)
            }

            override fun failed(exception: ZCRMException) = onFailure(exception)
        }
        if (bulk) APIRequest(this, cacheFlavour).getBulkAPIResponse(callback) else APIRequest(this, cacheFlavour).getAPIResponse(callback)
    }

    fun getModules(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMModule>>) {
        jsonRootKey = "modules"
        urlPath = "settings/modules"
        fetch(true, { json ->
            try {
                val array = json.optJSONArray(jsonRootKey)
                val modules = (0 until (array?.length() ?: 0)).map { getZCRMModule(array!!.getJSONObject(it)) }
                dataCallback.completed(BulkAPIResponse(json, jsonRootKey).also { it.data = modules }, modules)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }, { dataCallback.failed(it) })
    }

    fun getModule(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) {
        jsonRootKey = "modules"
        urlPath = "settings/modules/$apiName"
        fetch(false, { json ->
            try {
                val module = getZCRMModule(json.getJSONArray(jsonRootKey).getJSONObject(0))
                dataCallback.completed(APIResponse(json, jsonRootKey).also { it.data = module }, module)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }, { dataCallback.failed(it) })
    }

    fun getAllFields(moduleAPIName: String, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMField>>) {
        jsonRootKey = "fields"
        urlPath = "settings/fields"
        requestQueryParams.put("module", moduleAPIName)
        fetch(true, { json ->
            try {
                val array = json.optJSONArray(jsonRootKey)
                val fields = (0 until (array?.length() ?: 0)).map { getZCRMField(moduleAPIName, array!!.getJSONObject(it)) }
                dataCallback.completed(BulkAPIResponse(json, jsonRootKey).also { it.data = fields }, fields)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }, { dataCallback.failed(it) })
    }

    /** Fields of the module that no layout uses (type=unused). */
    fun getUnusedFields(moduleAPIName: String, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMField>>) {
        requestQueryParams.put("type", "unused")
        getAllFields(moduleAPIName, dataCallback)
    }

    /** The module's metadata reply as it comes, never cached. */
    fun getModuleFromServer(apiName: String, responseCallback: ResponseCallback<APIResponse>) {
        jsonRootKey = "modules"
        urlPath = "settings/modules/$apiName"
        APIRequest(this).getAPIResponse(responseCallback)
    }

    /** The module from the server, parsed. */
    fun getModuleFromServer(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) = getModule(apiName, dataCallback)

    fun getField(moduleAPIName: String, id: Long, dataCallback: DataCallback<APIResponse, ZCRMField>) {
        jsonRootKey = "fields"
        urlPath = "settings/fields/$id"
        requestQueryParams.put("module", moduleAPIName)
        fetch(false, { json ->
            try {
                val field = getZCRMField(moduleAPIName, json.getJSONArray(jsonRootKey).getJSONObject(0))
                dataCallback.completed(APIResponse(json, jsonRootKey).also { it.data = field }, field)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }, { dataCallback.failed(it) })
    }

    internal fun getZCRMModule(json: JSONObject): ZCRMModule {
        val module = ZCRMModule(json.getString("api_name"))
        module.id = json.optString("id", "0").toLong()
        module.name = json.optString("module_name", module.apiName)
        module.singularLabel = json.optString("singular_label", module.apiName)
        module.pluralLabel = json.optString("plural_label", module.apiName)
        module.isVisible = if (json.has("visible")) json.getBoolean("visible") else null
        module.isApiSupported = json.optBoolean("api_supported", true)
        json.optJSONArray("profiles")?.let { profiles ->
            module.accessibleProfiles = (0 until profiles.length()).map {
                val profile = profiles.getJSONObject(it)
                ZCRMProfileDelegate(profile.getString("id").toLong(), profile.optString("name"))
            }
        }
        return module
    }

    internal fun getZCRMField(moduleAPIName: String, json: JSONObject): ZCRMField {
        val field = ZCRMField(json.getString("api_name"))
        field.id = json.optString("id", "0").toLong()
        field.displayName = json.optString("field_label", field.apiName)
        field.label = json.optString("field_label").ifEmpty { null }
        field.dataType = json.optString("data_type").ifEmpty { null }
        field.uiType = if (json.has("ui_type")) json.optInt("ui_type") else null
        field.module = ZCRMModuleDelegate(moduleAPIName)
        field.isVisible = json.optBoolean("visible", true)
        field.isSortable = json.optBoolean("sortable")
        field.isFilterable = json.optBoolean("filterable")
        field.isEncrypted = json.optBoolean("encrypted")
        field.isHyperlink = json.optBoolean("hyperlink")
        field.formulaReturnType = json.optJSONObject("formula")?.optString("return_type")?.ifEmpty { null }
        json.optJSONObject("lookup")?.optJSONObject("module")?.let {
            field.lookupModule = ZCRMModuleDelegate(it.optString("api_name"))
        }
        json.optJSONArray("pick_list_values")?.let { values ->
            field.pickListValues = (0 until values.length()).map {
                val value = values.getJSONObject(it)
                ZCRMPickListValue(value.optString("display_value"), value.optString("actual_value"))
            }
        }
        return field
    }
}
