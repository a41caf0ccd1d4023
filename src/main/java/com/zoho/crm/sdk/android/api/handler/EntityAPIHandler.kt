/*
 * Builds ZCRMRecord objects from a record's JSON, typing each value by the field and tag metadata
 * passed in, or by its key. getFields checks whether that field metadata covers the record and
 * fetches the module's fields through MetaDataAPIHandler when it does not. setRecordDetails then
 * walks every key of the JSON and reports either the filled record or the exception, wrapped as a
 * ZCRMException, through the ResponseCallback. fieldValue, structuredValue and toValue recurse
 * through nested objects and arrays. The field and tag maps are only read here, so one handler can
 * fill many records.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.ZCRMDataProcessingBasisDetails
import com.zoho.crm.sdk.android.crud.ZCRMEventParticipant
import com.zoho.crm.sdk.android.crud.ZCRMInventoryLineItem
import com.zoho.crm.sdk.android.crud.ZCRMLayoutDelegate
import com.zoho.crm.sdk.android.crud.ZCRMLineTax
import com.zoho.crm.sdk.android.crud.ZCRMPriceBookPricing
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.crud.ZCRMTaxDelegate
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
    /**
     * Record replies carry the records under "data".
     */
    override var jsonRootKey: String = "data"
    /**
     * This handler never marks record replies as cacheable.
     */
    override var isCacheable: Boolean = false

    /**
     * Same as the primary constructor, but with no internal request headers.
     */
    constructor(moduleAPIName: String, fieldVsApiName: HashMap<String, ZCRMField>, tagVsTagName: HashMap<String, ZCRMTag>) :
        this(moduleAPIName, fieldVsApiName, null, tagVsTagName)

    /**
     * The known fields when they cover every key of the record, else the module's fields fetched
     * anew from the server (a field added since they were cached).
     */
    fun getFields(recordJSON: JSONObject, fields: List<ZCRMField>, callback: ResponseCallback<List<ZCRMField>>) {
        // Keys starting with "$" and the "id" key are handled by setRecordDetails without field
        // metadata, so they never count as unknown. For example, with known fields {Last_Name,
        // Owner}, the record {id, $editable, Last_Name, Email} has Email unknown, which triggers a
        // fetch.
        val known = fields.map { it.apiName }.toSet()
        val unknown = recordJSON.keys().asSequence().any { !it.startsWith("$") && it != "id" && it !in known }
        if (!unknown) {
            callback.completed(fields)
            return
        }
        // The fetched list replaces the passed one entirely. A failed fetch reaches the caller
        // unchanged.
        MetaDataAPIHandler().getAllFields(moduleAPIName, object : DataCallback<BulkAPIResponse, List<ZCRMField>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMField>) = callback.completed(zcrmentity)
            override fun failed(exception: ZCRMException) = callback.failed(exception)
        })
    }

    /**
     * Starts from an empty record of this handler's module.
     */
    fun setRecordDetails(recordJSON: JSONObject, callback: ResponseCallback<ZCRMRecord>) =
        setRecordDetails(ZCRMRecord(moduleAPIName), recordJSON, callback)

    /**
     * Fills the given record in place, so data entries that the JSON does not mention are kept.
     */
    fun setRecordDetails(record: ZCRMRecord, recordJSON: JSONObject, callback: ResponseCallback<ZCRMRecord>) {
        try {
            for (key in recordJSON.keys()) {
                val value = recordJSON.get(key)
                when {
                    // The id may arrive as a string or a number, and toString then toLong accepts
                    // both. A non-numeric id throws and ends in the catch.
                    key == "id" -> record.id = value.toString().toLong()
                    // The "$" prefix is dropped: "$approved" is stored as properties["approved"].
                    key.startsWith("$") -> record.properties[key.substring(1)] = toValue(value)
                    key == "Tag" && value is JSONArray -> {
                        record.tags = (0 until value.length()).map {
                            val tag = value.getJSONObject(it)
                            // A tag already known by name is reused as it is. Otherwise a new
                            // ZCRMTag is built, with id 0 when the id is absent and no colour when
                            // color_code is missing or empty.
                            tagVsTagName[tag.optString("name")] ?: ZCRMTag(tag.optString("id", "0").toLong(), tag.optString("name"))
                                .also { t -> t.colorCode = tag.optString("color_code").ifEmpty { null } }
                        }
                        // The tag list also goes into data under "Tag", beside the other field
                        // values.
                        record.data[key] = record.tags
                    }
                    else -> record.data[key] = fieldValue(key, value)
                }
            }
            // Reached only when every key has been converted without throwing.
            callback.completed(record)
        } catch (e: Exception) {
            // Any exception, including JSON and number-format errors, is reported as a
            // ZCRMException. Exceptions already of that type pass through as they are.
            callback.failed(if (e is ZCRMException) e else ZCRMSDKException(e))
        }
    }

    private fun fieldValue(key: String, value: Any): Any? {
        // JSON null becomes Kotlin null before any field lookup.
        if (value == JSONObject.NULL) return null
        val field = fieldVsApiName[key]
        // An object is first tried as one of the system fields that have their own types. Only
        // when that yields null is it treated as a lookup.
        if (value is JSONObject) structuredValue(key, value)?.let { return it }
        // An object with an id is a lookup. User types, or the Owner, Created_By and Modified_By
        // keys, give a ZCRMUserDelegate. Anything else gives a ZCRMRecordDelegate on the field's
        // lookup module, or on the key itself when no lookup module is known. For example,
        // Account_Name {id "5", name "Acme"} with lookup module Accounts gives
        // ZCRMRecordDelegate("Accounts", 5) labelled Acme.
        if (value is JSONObject && value.has("id")) {
            val id = value.getString("id").toLong()
            val name = value.optString("name")
            val isUser = field?.dataType == "ownerlookup" || field?.dataType == "userlookup" || key in USER_FIELDS
            return if (isUser) ZCRMUserDelegate(id, name)
            else ZCRMRecordDelegate(field?.lookupModule?.apiName ?: key, id).also { it.label = name }
        }
        // Arrays are converted element by element under the same key, so a list of lookup objects
        // becomes a list of delegates.
        if (value is JSONArray) return (0 until value.length()).map { fieldValue(key, value.get(it)) }
        // Anything left, including objects without an id, goes through the generic conversion.
        return toValue(value)
    }

    /** The system fields whose values have their own types (ZCRMRecordFieldValues.kt); null for any other key. */
    private fun structuredValue(key: String, value: JSONObject): Any? {
        // id() falls back to 0 when the object has no id. double() gives null for a missing or
        // JSON-null member instead of NaN.
        fun id() = value.optString("id", "0").toLong()
        fun double(name: String) = if (value.isNull(name)) null else value.optDouble(name)
        // Keys are matched exactly. A Product_Details without a product object gives null, so
        // fieldValue falls back to its lookup and generic paths.
        return when (key) {
            "Layout" -> ZCRMLayoutDelegate(id(), value.optString("name"))
            "Data_Processing_Basis_Details" -> ZCRMDataProcessingBasisDetails(id(), value.optString("Data_Processing_Basis"))
            "Product_Details" -> value.optJSONObject("product")?.let { product ->
                ZCRMInventoryLineItem(id(), ZCRMRecordDelegate("Products", product.getString("id").toLong()).also { it.label = product.optString("name") })
                    .also { it.quantity = double("quantity") }
            }
            "Participants" -> ZCRMEventParticipant(value.optString("type"), value.optString("name").ifEmpty { null }).also {
                // Only user participants get a ZCRMUserDelegate, built from the "participant" id.
                // Other types keep just their type and name.
                if (it.type == "user") it.user = ZCRMUserDelegate(value.getString("participant").toLong(), value.optString("name"))
            }
            "Pricing_Details" -> ZCRMPriceBookPricing(id(), double("from_range"), double("to_range"), double("discount"))
            "Tax" -> ZCRMTaxDelegate(value.optString("value", value.optString("name")))
            "Line_Tax" -> ZCRMLineTax(value.optString("name"), double("percentage"))
            else -> null
        }
    }

    /**
     * Used for "$" properties and plain values. Objects become maps and arrays become lists,
     * recursively, while scalars pass through unchanged.
     */
    private fun toValue(value: Any): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> CommonUtil.convertResponseJsonToDataMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        else -> value
    }

    private companion object {
        /**
         * These keys are treated as user lookups even when the field metadata is missing or names
         * another type.
         */
        val USER_FIELDS = setOf("Owner", "Created_By", "Modified_By")
    }
}
