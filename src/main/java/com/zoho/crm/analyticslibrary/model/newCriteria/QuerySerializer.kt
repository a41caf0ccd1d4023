package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * Shared config: unknown keys are skipped, and defaults and nulls are always written.
 */
val json = Json { // this returns the JSON serializer

    ignoreUnknownKeys = true
    isLenient = true
    allowStructuredMapKeys = true
    prettyPrint = true
    // this makes the parser not fail with a JSON exception when values are null,
    // instead applying default values to them
    coerceInputValues = true
    encodeDefaults = true
    explicitNulls = true
}
/**
 * False for a missing key, a JsonNull or an empty object; empty strings or arrays still count.
 */
fun JsonObject.containsAndNotNull(key: String): Boolean {
    return containsKey(key) && get(key) !is JsonNull && get(key) !== null && if (get(key) is JsonObject) {(get(key) as JsonObject).keys.isNotEmpty()}
    else true

}

/**
 * Appends depth-first, operand1 before operand2; operands of other types are skipped.
 */
fun getAllCriteria(group: CRMAnalyticsQuery.Group,list:MutableList<CRMAnalyticsQuery.Criteria>){
    val operand1 = group.operand1
    if(operand1 is CRMAnalyticsQuery.Criteria){
        list.add(operand1)
    }else if(operand1 is CRMAnalyticsQuery.Group){
        getAllCriteria(operand1,list)
    }
    val operand2 = group.operand2
    if(operand2 is CRMAnalyticsQuery.Criteria){
        list.add(operand2)
    }else if(operand2 is CRMAnalyticsQuery.Group){
        getAllCriteria(operand2,list)
    }

}
