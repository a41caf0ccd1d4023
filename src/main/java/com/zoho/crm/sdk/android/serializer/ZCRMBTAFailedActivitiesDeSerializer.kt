/*
 * Reads the "failure_summary" array and keeps only its first element, decoded as a
 * ZCRMBTAFailedActivitiesSummary. ZCRMNoContentException is thrown in three cases. One is a
 * missing or non-array key. Another is an empty array. The last is a summary whose entity and
 * activity summaries are both null or empty.
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

object ZCRMBTAFailedActivitiesDeSerializer : KSerializer<ZCRMBTAFailedActivitiesSummary> {
    override val descriptor: SerialDescriptor = ZCRMBTAFailedActivitiesSummary.serializer().descriptor
    override fun serialize(encoder: Encoder, value: ZCRMBTAFailedActivitiesSummary) {}
    override fun deserialize(decoder: Decoder): ZCRMBTAFailedActivitiesSummary {
        with(decoder as? JsonDecoder) {
            // The as? cast gives null when the key is missing or holds something other than an
            // array. It also gives null when the decoder is not a JsonDecoder.
            val root = this?.decodeJsonElement()?.jsonObject?.get("failure_summary") as? JsonArray
            if (root.isNullOrEmpty()) {
                throw ZCRMNoContentException
            }
            val element = root[0]
            val summary = json.decodeFromJsonElement(ZCRMBTAFailedActivitiesSummary.serializer(), element.jsonObject)
            // No content is reported only when both summaries are empty. If either one has data,
            // the summary is returned.
            if (summary.entitySummary.isNullOrEmpty() && summary.activitySummary.isNullOrEmpty()) {
                throw ZCRMNoContentException
            }
            return summary
        }
    }
}
