/*
 * Builds a ZCRMCriteria from a JSON object by copying it into org.json form and handing it to
 * CommonUtil.parseZCRMCriteria. A single criterion object is passed through whole. A grouped
 * criterion, with a "group" array and a "group_operator", is rebuilt as a JSONArray before
 * parsing.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

object ZCRMFilterCriteriaSerializer : KSerializer<ZCRMQuery.Companion.ZCRMCriteria> {
    override fun serialize(encoder: Encoder, value: ZCRMQuery.Companion.ZCRMCriteria) {}

    /**
     * Requires a JsonDecoder. Both branches of the when return, so any other decoder falls through
     * to the final throw.
     */
    override fun deserialize(decoder: Decoder): ZCRMQuery.Companion.ZCRMCriteria {
        if (decoder is JsonDecoder) {
            decoder.decodeJsonElement().jsonObject.let {
                return when {
                    it.containsAndNotNull("group") -> {
                        // A group without group_operator is rejected with ZCRMSDKException before
                        // the group array is read.
                        if (!it.containsAndNotNull("group_operator")) {
                            throw ZCRMSDKException("groupOperator is null")
                        }
                        // Only group[0] and group[1] are read, and both must be JSON objects. A
                        // group with fewer than two entries throws when indexed, and entries after
                        // the second are ignored.
                        val group = it["group"] as JsonArray
                        // Grouped criteria is passed on as [first, operator, second]
                        CommonUtil.parseZCRMCriteria(JSONArray().apply {
                            // Each side is converted from kotlinx JsonObject to org.json
                            // JSONObject by printing it to text and parsing that text again.
                            put(JSONObject((group[0] as JsonObject).toString()))
                            // jsonPrimitive.content gives the operator text without JSON quotes.
                            // Example: group [A, B] with group_operator "and" becomes the
                            // JSONArray [A, "and", B].
                            put(it["group_operator"]!!.jsonPrimitive.content)
                            put(JSONObject((group[1] as JsonObject).toString()))
                        })
                    }
                    else -> {
                        // Without a "group" key, the whole object is treated as one criterion and
                        // converted the same way.
                        CommonUtil.parseZCRMCriteria(JSONObject(it.toString()))
                    }
                }
            }
        }
        throw ZCRMNoContentException
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("ZCRMFilterCriteriaSerializer") {}
}
