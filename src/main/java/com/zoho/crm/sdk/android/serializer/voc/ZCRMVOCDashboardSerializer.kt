/*
 * Turns a JSON object carrying an "analytics" array into a list of ZCRMVOCDashboard objects. The
 * list is decoded in one pass with the shared json instance. The same array is then walked again
 * by index to set fields from nested objects: feature dependency, gallery API name, creator and
 * modifier users, and computation counts. Each entry of a dashboard's "computations" array is
 * handed to setComputationData, which fills criteria, enums and users on the matching computation.
 * Both passes rely on the decoded lists lining up position for position with the JSON arrays.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import org.json.JSONObject

/**
 * Serializes a whole list rather than one dashboard, so it must be applied where a
 * List<ZCRMVOCDashboard> is decoded.
 */
internal object ZCRMVOCDashboardSerializer : KSerializer<List<ZCRMVOCDashboard>> {
    /**
     * The descriptor declares no elements; deserialize reads the raw JsonElement and never goes
     * through it.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ZCRMVOCDashboardNewSerializer") {}

    override fun serialize(encoder: Encoder, value: List<ZCRMVOCDashboard>) {

    }

    /**
     * Decodes the list first, then mutates each decoded dashboard in place from the matching JSON
     * entry.
     */
    override fun deserialize(decoder: Decoder): List<ZCRMVOCDashboard> {
        // Works only with a JSON decoder; any other decoder throws ZCRMNoContentException. A root
        // element that is not an object fails inside jsonObject.
        val jsonObject =
            (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject ?: throw ZCRMNoContentException
        // "analytics" is required. A missing key throws NullPointerException, and a non-array
        // value throws ClassCastException.
        val analyticsJsonArray = jsonObject["analytics"]!! as JsonArray
        // The decoded list keeps the array's order and size, so analytics[index] below is the
        // dashboard built from the element at that index.
        val analytics = json.decodeFromJsonElement<List<ZCRMVOCDashboard>>(analyticsJsonArray)
        analyticsJsonArray.apply {
            forEachIndexed { index, element ->
                val analyticsJsonObject = element as JsonObject
                // Each block runs only when containsAndNotNull accepts the key. Otherwise the
                // value from the first decode stays unchanged.
                if (analyticsJsonObject.containsAndNotNull("feature_dependency")) {
                    ((analyticsJsonObject["feature_dependency"] as? JsonObject)?.get("feature") as? JsonObject)?.let {
                        // When "active" is absent the field becomes null. A value that is not a
                        // boolean makes jsonPrimitive.boolean throw.
                        analytics[index].featureDependenciesActive = if (it.containsAndNotNull("active")) {
                            it["active"]?.jsonPrimitive?.boolean
                        } else null
                        analytics[index].featureDependenciesAPIName = if (it.containsAndNotNull("api_name")) {
                            it["api_name"]?.jsonPrimitive?.content
                        } else null
                    }
                }
                if (analyticsJsonObject.containsAndNotNull("gallery_dashboard")) {
                    (analyticsJsonObject["gallery_dashboard"] as? JsonObject)?.apply {
                        if (this.containsAndNotNull("api_name")) {
                            // The API name comes from the nested gallery_dashboard object and
                            // overwrites whatever the first decode put in apiName.
                            analytics[index].apiName = this["api_name"]?.jsonPrimitive?.content.toString()
                        }
                    }
                }
                if (analyticsJsonObject.containsAndNotNull("created_by")) {
                    (analyticsJsonObject["created_by"] as? JsonObject)?.apply {
                        // User objects are decoded with ZCRMUserDelegate's own serializer. A
                        // non-object value is skipped by the safe cast.
                        analytics[index].createdBy = (json.decodeFromJsonElement(
                            ZCRMUserDelegate.CREATOR.serializer(), this
                        ))
                    }
                }
                if (analyticsJsonObject.containsAndNotNull("modified_by")) {
                    (analyticsJsonObject["modified_by"] as? JsonObject)?.apply {
                        analytics[index].modifiedBy = (json.decodeFromJsonElement(
                            ZCRMUserDelegate.CREATOR.serializer(), this
                        ))
                    }
                }
                if (analyticsJsonObject.containsAndNotNull("computation_info")) {
                    (analyticsJsonObject["computation_info"] as? JsonObject)?.apply {
                        // A missing key gives 0. For example, {"actual_count": 12} gives
                        // computationCount 12 and computationLimit 0. A non-numeric value makes
                        // long throw.
                        analytics[index].computationCount = if (this.containsAndNotNull("actual_count")) {
                            this["actual_count"]?.jsonPrimitive?.long ?: 0L
                        } else 0L
                        analytics[index].computationLimit = if (this.containsAndNotNull("limit")) {
                            this["limit"]?.jsonPrimitive?.long ?: 0L
                        } else 0L
                    }
                }
                if (analyticsJsonObject.containsAndNotNull("computations")) {
                    (analyticsJsonObject["computations"] as? JsonArray)?.apply {
                        // computationIndex addresses the dashboard's computations list from the
                        // first decode. A JSON array longer than that list throws
                        // IndexOutOfBoundsException.
                        forEachIndexed { computationIndex, computationElement ->
                            setComputationData(analytics[index], computationElement as JsonObject, computationIndex)
                        }
                    }
                }
            }
        }

        // Returns the list decoded earlier, now updated in place.
        return analytics
    }

    /**
     * Writes into the computation at computationIndex of the given dashboard, so that list must
     * already hold that index.
     */
    private fun setComputationData(
        zcrmVOCDashboard: ZCRMVOCDashboard,
        computationJsonObject: JsonObject,
        computationIndex: Int,
    ) {
        if (computationJsonObject.containsAndNotNull("voc_configuration")) {
            (computationJsonObject["voc_configuration"] as? JsonObject)?.also {
                // Without an "id" key the id becomes null. A non-numeric id makes long throw.
                zcrmVOCDashboard.computations[computationIndex].vocConfigurationId =
                    it["id"]?.jsonPrimitive?.long
            }
        }
        if (computationJsonObject.containsAndNotNull("initiated_by")) {
            (computationJsonObject["initiated_by"] as? JsonObject)?.apply {
                zcrmVOCDashboard.computations[computationIndex].initiatedBy =
                    json.decodeFromJsonElement(
                        ZCRMUserDelegate.CREATOR.serializer(), this
                    )
            }
        }
        if (computationJsonObject.containsAndNotNull("criteria")) {
            (computationJsonObject["criteria"] as? JsonObject)?.apply {
                if (this.containsAndNotNull("source_criteria")) {
                    (this["source_criteria"] as? JsonObject)?.apply {
                        // The kotlinx object is turned into an org.json JSONObject by a string
                        // round trip, because parseZCRMCriteria takes org.json input. Every
                        // criteria block below works the same way.
                        zcrmVOCDashboard.computations[computationIndex].sourceCriteria =
                            CommonUtil.parseZCRMCriteria(JSONObject(this.toString()))
                    }
                }
                if (this.containsAndNotNull("time_criteria")) {
                    (this["time_criteria"] as? JsonObject)?.apply {
                        zcrmVOCDashboard.computations[computationIndex].timeCriteria =
                            CommonUtil.parseZCRMCriteria(JSONObject(this.toString()))
                    }
                }
                if (this.containsAndNotNull("based_on")) {
                    if (this.containsAndNotNull("based_on")) {
                        // kotlinx decoding throws SerializationException, a subclass of
                        // IllegalArgumentException, for an enum name it does not know. Such a
                        // value becomes UNHANDLED instead of failing the whole list.
                        zcrmVOCDashboard.computations[computationIndex].basedOn = try {
                            json.decodeFromJsonElement(
                                ZCRMVOCDashboard.BasedOn.serializer(),
                                this["based_on"]!!
                            )
                        } catch (e: IllegalArgumentException) {
                            ZCRMVOCDashboard.BasedOn.UNHANDLED
                        }
                    }
                }
                if (this.containsAndNotNull("view_category")) {
                    // Uses the same fallback: an unknown category name gives UNHANDLED, while
                    // other exceptions still propagate.
                    zcrmVOCDashboard.computations[computationIndex].viewCategory = try {
                        json.decodeFromJsonElement(
                            ZCRMVOCDashboard.ViewCategory.serializer(), this["view_category"]!!
                        )
                    } catch (e: IllegalArgumentException) {
                        ZCRMVOCDashboard.ViewCategory.UNHANDLED
                    }
                }
                //MAIL
                if (this.containsAndNotNull("mail_criteria")) {
                    (this["mail_criteria"] as? JsonObject)?.apply {
                        zcrmVOCDashboard.computations[computationIndex].mailCriteria =
                            CommonUtil.parseZCRMCriteria(JSONObject(this.toString()))
                    }
                }

                //SURVEY
                if (this.containsAndNotNull("survey_criteria")) {
                    (this["survey_criteria"] as? JsonObject)?.apply {
                        zcrmVOCDashboard.computations[computationIndex].surveyCriteria =
                            CommonUtil.parseZCRMCriteria(JSONObject(this.toString()))
                    }
                }

                //ADDITIONAL
                if (this.containsAndNotNull("additional_criteria")) {
                    (this["additional_criteria"] as? JsonObject)?.apply {
                        zcrmVOCDashboard.computations[computationIndex].additionalCriteria =
                            CommonUtil.parseZCRMCriteria(JSONObject(this.toString()))
                    }
                }

                //KEYWORD
                if (this.containsAndNotNull("keyword_criteria")) {
                    (this["keyword_criteria"] as? JsonObject)?.apply {
                        zcrmVOCDashboard.computations[computationIndex].keywordCriteria =
                            CommonUtil.parseZCRMCriteria(JSONObject(this.toString()))
                    }
                }

                //FEATURE
                if (this.containsAndNotNull("feature_criteria")) {
                    (this["feature_criteria"] as? JsonObject)?.let { featureCriteriaJsonObject ->
                        zcrmVOCDashboard.computations[computationIndex].featureCriteria =
                            json.decodeFromJsonElement(
                                ZCRMVOCDashboard.FeatureCriteria.serializer(),
                                this["feature_criteria"]!!
                            ).apply {
                                // The resource id is set after FeatureCriteria is decoded, and
                                // overwrites any id that decoding produced.
                                if (featureCriteriaJsonObject.containsAndNotNull("resource")) {
                                    // This cast is not guarded, so a "resource" value that is not
                                    // an object throws ClassCastException.
                                    with(featureCriteriaJsonObject["resource"] as JsonObject) {
                                        // A missing, null or non-numeric id falls back to -555L.
                                        // longOrNull avoids the exception that long would throw.
                                        this@apply.id = this["id"]?.jsonPrimitive?.longOrNull ?: -555L
                                    }
                                }
                            }
                    }
                }

                //SOCIAL
                if (this.containsAndNotNull("social_criteria")) {
                    (this["social_criteria"] as? JsonObject)?.apply {
                        // Social criteria are parsed like the mail, survey, additional and keyword
                        // criteria above.
                        zcrmVOCDashboard.computations[computationIndex].socialCriteria =
                            CommonUtil.parseZCRMCriteria(JSONObject(this.toString()))
                    }
                }
            }
        }
    }
}
