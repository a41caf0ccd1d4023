package com.zoho.crm.sdk.android.common

import com.zoho.crm.sdk.android.api.APIConstants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A nullable JSON object which returns null instead of throwing exceptions if the value is not found.
 */
class NullableJSONObject @JvmOverloads constructor(json: JSONObject? = null) {

    /**
     * A null argument is replaced by an empty JSONObject, so actualJSON is never null and a
     * wrapper built from nothing simply has no keys.
     */
    private val actualJSON: JSONObject = json ?: JSONObject()

    /**
     * Returns the underlying JSONObject wrapped by this NullableJSONObject.
     *
     * @return the underlying JSONObject
     */
    fun getActualJSON(): JSONObject {
        // This returns the wrapped instance itself, so changes made through it show up in this
        // wrapper and the other way round.
        return actualJSON
    }

    /**
     * Returns the value mapped by [key] if it exists and is a boolean or can be coerced
     * to a boolean. Returns [defaultValue] otherwise.
     * @param key the name of the boolean, if it exists or not
     * @param defaultValue the default value to return if the value is not found
     */
    fun optBoolean(key: String, defaultValue: Boolean): Boolean {
        return actualJSON.optBoolean(key, defaultValue)
    }

    /**
     * Returns the value mapped by [key] if it exists and is a boolean or can be coerced
     * to a boolean. Returns false otherwise.
     * @param key the name of the Boolean, if it exists or not
     */
    fun optBoolean(key: String): Boolean {
        return actualJSON.optBoolean(key)
    }

    /**
     * Returns the value mapped by [key] if it exists and is a double or can be coerced
     * to a double. Returns `null` otherwise.
     * @param key the name of the double, if it exists or not.
     */
    fun optDouble(key: String): Double? {
        var d: Double? = null
        try {
            // getDouble throws when the key is missing, mapped to JSONObject.NULL, or not
            // convertible. The exception is swallowed so all three cases return null.
            d = actualJSON.getDouble(key)
        } catch (e: Exception) {
        }
        return d
    }

    /**
     * Returns the value mapped by [key] if it exists and is a double or can be coerced
     * to a double. Returns `defaultValue` otherwise.
     * @param key the name of the double, if it exists or not.
     * @param defaultValue the value to return if `key` does not exist or is not a double.
     */
    fun optDouble(key: String, defaultValue: Double?): Double? {
        // The default must be non-null. A null default throws at the !! before the lookup is made.
        return actualJSON.optDouble(key, defaultValue!!)
    }

    /**
     * Returns the value mapped by [key] if it exists and is an int or can be coerced
     * to an int. If the value is not an Int, it returns null.
     *
     * @param key           The key to look for
     * @return The Int value if it exists and can be coerced, null otherwise
     */
    fun optInt(key: String): Int? {
        var i: Int? = null
        try {
            // getInt truncates numeric values, so 3.9 comes back as 3. A missing, JSON null or
            // non-numeric value gives null.
            i = actualJSON.getInt(key)
        } catch (e: Exception) {
        }
        return i
    }

    /**
     * Returns the value mapped by [key] if it exists and is an int or can be coerced
     * to an int. If the value is not an Int, it returns [defaultValue].
     *
     * @param key           The key to look for
     * @param defaultValue  The default value to return if the key does not exist or value cannot be coerced
     * @return The Int value if it exists and can be coerced, else the [defaultValue]
     */
    fun optInt(key: String, defaultValue: Int): Int? {
        return actualJSON.optInt(key, defaultValue)
    }

    /**
     * Returns the value mapped by [key]. The mapping must exist and be a [JSONArray],
     * otherwise a [NullPointerException] is thrown.
     */
    fun optJSONArray(key: String): JSONArray {
        // The org.json call returns null for a missing or non-array value. The non-null return
        // type then makes this method throw instead of returning null.
        return actualJSON.optJSONArray(key)
    }

    /**
     * Returns the value mapped by [key] if it exists and is a [JSONArray] or [optVal] otherwise.
     */
    fun optJSONArray(key: String, optVal: JSONArray): JSONArray {
        var optVal = optVal
        // isNull is checked first, so a missing key or JSON null falls back to optVal. A present
        // value that is not an array still throws JSONException from getJSONArray.
        if (!isNull(key)) {
            optVal = actualJSON.getJSONArray(key)
        }
        return optVal
    }

    /**
     * Returns the value mapped by [key]. The mapping must exist and be a [JSONObject],
     * otherwise a [NullPointerException] is thrown.
     */
    fun optJSONObject(key: String): JSONObject {
        // A missing or non-object value throws here because of the non-null return type, the same
        // as optJSONArray(key).
        return actualJSON.optJSONObject(key)
    }

    /**
     * Returns the value mapped by [key] if it exists and is a [JSONObject]or [optVal].
     */
    @Throws(JSONException::class)
    fun optJSONObject(key: String, optVal: JSONObject): JSONObject {
        var optVal = optVal
        // A missing key or JSON null falls back to optVal. A present value that is not an object
        // throws JSONException.
        if (!isNull(key)) {
            optVal = actualJSON.getJSONObject(key)
        }
        return optVal
    }

    /**
     * Returns the value mapped by [key] if it exists, is a long, or can be
     * coerced to a long. Returns null otherwise.
     */
    fun optLong(key: String): Long? {
        var l: Long? = null
        try {
            // A missing, JSON null or non-numeric value gives null. A numeric value with a
            // fraction is truncated.
            l = actualJSON.getLong(key)
        } catch (e: Exception) {
        }
        return l
    }

    /**
     * Returns the value mapped by [key] if it exists, is a long, or can be
     * coerced to a long.
     */
    fun optLong(key: String, defaultValue: Long?): Long? {
        // The default must be non-null. A null default throws at the !! before the lookup is made.
        return actualJSON.optLong(key, defaultValue!!)
    }

    /**
     * Returns the value mapped by [key] if it exists, coercing it if
     * necessary. Returns null if no such mapping exists.
     */
    fun optString(key: String): String? {
        return actualJSON.optString(key, null)
    }

    /**
     * Returns the value mapped by [key] if it exists, coercing it if
     * necessary. Returns [defaultValue] if no such mapping exists.
     */
    fun optString(key: String, defaultValue: String?): String {
        return actualJSON.optString(key, defaultValue)
    }

    /**
     * Returns the value mapped by [key] or null if no such mapping exists.
     */
    operator fun get(key: String): Any? {
        // A key mapped to JSONObject.NULL returns Kotlin null here, never the NULL sentinel.
        return if (isNull(key)) null else actualJSON.get(key)
    }

    /**
     * Returns the value mapped by [key] or false
     */
    fun getBoolean(key: String): Boolean {
        // Unlike the other get methods this never throws. A missing, null or non-boolean value
        // reads as false.
        return actualJSON.optBoolean(key)
    }

    /**
     * Returns the value mapped by [key] or `null`
     */
    @Throws(JSONException::class)
    fun getDouble(key: String): Double? {
        // Missing and JSON null give null. A present value that cannot be converted to a number
        // throws JSONException.
        return if (isNull(key)) null else actualJSON.getDouble(key)
    }

    /**
     * Returns the value mapped by [key] or `null`
     */
    @Throws(JSONException::class)
    fun getInt(key: String): Int? {
        // Missing and JSON null give null. Numeric values are truncated, so 7.8 returns 7.
        // Non-numeric values throw JSONException.
        return if (isNull(key)) null else actualJSON.getInt(key)
    }

    /**
     * Returns the value mapped by [key] or `null`
     */
    fun getJSONArray(key: String): JSONArray? {
        return if (isNull(key)) null else actualJSON.getJSONArray(key)
    }

    /**
     * Returns the value mapped by [key] or `null`
     */
    fun getJSONObject(key: String): JSONObject? {
        return if (isNull(key)) null else actualJSON.getJSONObject(key)
    }

    /*
    Returns the value mapped by [key] or `null`
    */
    @Throws(JSONException::class)
    fun getLong(key: String): Long? {
        return if (isNull(key)) null else actualJSON.getLong(key)
    }

    /**
     * Returns the value mapped by [key] in [NullableJSONObject] or `null`
     */
    @Throws(JSONException::class)
    fun getParsedJSONObject(key: String): NullableJSONObject? {
        // The nested JSONObject is wrapped without copying, so put on the returned wrapper changes
        // this object's nested value too.
        return if (isNull(key)) null else NullableJSONObject(actualJSON.getJSONObject(key))
    }

    /**
     * Returns the value mapped by [key] or `null`
     */
    @Throws(JSONException::class)
    fun getString(key: String): String? {
        // Non-string values are converted to text, so 5 returns "5". Only a missing key or JSON
        // null gives null.
        return if (isNull(key)) null else actualJSON.getString(key)
    }

    /**
     * Returns true if this object has a mapping for [key].
     */
    fun has(key: String): Boolean {
        return actualJSON.has(key)
    }

    /**
     * Returns true if this object has no mapping for [key] or if it has a mapping
     * whose value is equal to [JSONObject.NULL].
     */
    fun isNull(key: String): Boolean {
        // This is the single absence rule used by get, the get* methods and the
        // optJSONArray/optJSONObject fallbacks. A missing key and JSONObject.NULL are both treated
        // as absent.
        return !actualJSON.has(key) || actualJSON.isNull(key)
    }

    /**
     * Returns an iterator of the String keys in this object. The iterator
     * supports [remove][Iterator.remove], which will remove the corresponding with the key.
     * If no exception is thrown, the member will be removed from this object.
     *
     * To acheieve this, it returns the value of the call to [JSONObject.keys]
     *
     * @return  An iterator for the keys of the values in the JSON object
     * @see     JSONObject.keys
     */
    fun keys(): Iterator<String> {
        return actualJSON.keys()
    }

    /**
     * Returns the number of name/value mappings in this object.
     */
    fun length(): Int? {
        // The result is never null despite the nullable type. An empty object gives 0.
        return actualJSON.length()
    }

    /**
     * NULLABLE ALTERNATIVE TO [JSONObject.get]
     *
     * Returns the value mapped by [key] if it exists, coercing it if
     * necessary. Returns null if no such mapping exists.
     */
    fun opt(key: String): Any? {
        return try {
            // Only a missing key gives null. A key mapped to JSONObject.NULL returns that
            // sentinel, unlike get(key).
            actualJSON.get(key)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Maps [key] to [value], clobbering any existing mapping. A [NullableJSONObject] can't contain `null` as a value,
     * if the value given to be put is null then [APIConstants.SDK_NULL] is put instead and will be treated as null.
     */
    @Throws(JSONException::class)
    fun put(key: String, value: Any?) {
        // org.json drops a key that is put with null. Substituting SDK_NULL keeps the key present,
        // so has(key) is true afterwards.
        actualJSON.put(key, if (value != null) value else APIConstants.SDK_NULL)
    }
}
