/*
 * Returns true only when the key exists, is not JSON null and, if it holds an object, that object
 * has at least one key.
 */
@file:JvmName("ZCRMVOCComponentDataSerializerKt")

package com.zoho.crm.sdk.android.serializer.voc

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

fun JsonObject.containsAndNotNull(key: String) =
    this.containsKey(key) && this[key] != null && this[key] !is JsonNull && if (this[key] is JsonObject) (this[key] as JsonObject).keys.isNotEmpty() else true
