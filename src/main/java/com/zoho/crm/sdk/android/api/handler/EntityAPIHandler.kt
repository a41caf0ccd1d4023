package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns a record's JSON into a ZCRMRecord with the module's fields: lookups become
 * ZCRMRecordDelegate, user fields ZCRMUserDelegate, Tag entries ZCRMTag, "$" keys properties.
 */
class EntityAPIHandler(
    private val moduleAPIName: String,
    private val fieldVsApiName: HashMap<String, ZCRMField> = HashMap(),
    private val internalRequestHeaders: HashMap<String, String>? = null,
    private val tagVsTagName: HashMap<String, ZCRMTag> = HashMap()
) : CommonAPIHandler() {
    override var jsonRootKey: String = "data"
    override var isCacheable: Boolean = false

    constructor(moduleAPIName: String, fieldVsApiName: HashMap<String, ZCRMField>, tagVsTagName: HashMap<String, ZCRMTag>) :
        this(moduleAPIName, fieldVsApiName, null, tagVsTagName)

    /**
     * The known fields when they cover every key of the record, else the module's fields fetched
     * anew from the server (a field added since they were cached).
     */
    fun getFields(recordJSON: JSONObject, fields: List<ZCRMField>, callback: ResponseCallback<List<ZCRMField>>) {
        val known = fields.map { it.apiName }.toSet()
        val unknown = recordJSON.keys().asSequence().any { !it.startsWith("$") && it != "id" && it !in known }
        if (!unknown) {
            callback.completed(fields)
            return
        }
        MetaDataAPIHandler().getAllFields(moduleAPIName, object : DataCallback<BulkAPIResponse, List<ZCRMField>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMField>) = callback.completed(zcrmentity)
            override fun failed(exception: ZCRMException) = callback.failed(exception)
        })
    }

    fun setRecordDetails(recordJSON: JSONObject, callback: ResponseCallback<ZCRMRecord>) =
        setRecordDetails(ZCRMRecord(moduleAPIName), recordJSON, callback)

    fun setRecordDetails(record: ZCRMRecord, recordJSON: JSONObject, callback: ResponseCallback<ZCRMRecord>) {
        try {
            for (key in recordJSON.keys()) {
                val value = recordJSON.get(key)
                when {
                    key == "id" -> record.id = value.toString().toLong()
                    key.startsWith("$") -> record.properties[key.substring(1)] = toValue(value)
                    key == "Tag" && value is JSONArray -> record.tags = (0 until value.length()).map {
                        val tag = value.getJSONObject(it)
                        tagVsTagName[tag.optString("name")] ?: ZCRMTag(tag.optString("id", "0").toLong(), tag.optString("name"))
                    }
                    else -> record.data[key] = fieldValue(key, value)
                }
            }
            callback.completed(record)
        } catch (e: Exception) {
            callback.failed(if (e is ZCRMException) e else ZCRMSDKException(e))
        }
    }

    private fun fieldValue(key: String, value: Any): Any? {
        if (value == JSONObject.NULL) return null
        val field = fieldVsApiName[key]
        if (value is JSONObject && value.has("id")) {
            val id = value.getString("id").toLong()
            val name = value.optString("name")
            val isUser = field?.dataType == "ownerlookup" || field?.dataType == "userlookup" || key in USER_FIELDS
            return if (isUser) ZCRMUserDelegate(id, name)
            else ZCRMRecordDelegate(field?.lookupModule?.apiName ?: key, id).also { it.label = name }
        }
        if (value is JSONArray) return (0 until value.length()).map { fieldValue(key, value.get(it)) }
        return toValue(value)
    }

    private fun toValue(value: Any): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> CommonUtil.convertResponseJsonToDataMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        else -> value
    }

    private companion object {
        val USER_FIELDS = setOf("Owner", "Created_By", "Modified_By")
    }
}
