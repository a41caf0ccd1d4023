package com.zoho.crm.sdk.android.api.handler

import org.json.JSONArray
import org.json.JSONObject

// Maps an index of the records array to its JSON object
internal class RecordJsonAccessor(private val recordsArray: JSONArray) : (Int) -> JSONObject {

    /**
     * Throws JSONException if the index is out of range or the element is not an object.
     */
    override fun invoke(index: Int): JSONObject =
        recordsArray.getJSONObject(index)
}
