package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.json.JSONArray

@Serializable
/*
class : ZCRM pick list value
    Contains Pick List values details.
    member variables :
    var displayName : String - display name for the input value
    var actualName : String - backend value to be passed
    var type : String? - type
    var sequenceNumber : Int? - sequence number
    var colorCode : String? - color code
    var maps : JSONArray - maps
*/
open class ZCRMPickListValue(
    @SerialName("display_value") var displayName : String,
    @SerialName("actual_value") var actualName : String,
) : ZCRMEntity() {

    /**
     * Transient fields are skipped by kotlinx serialization and keep these defaults when decoded.
     */
    @Transient
    var sequenceNumber: Int? = null
        internal set

    @SerialName("type")
    var type: String? = null
        internal set

    @Transient
    var colorCode: String? = null

    @Transient
    var maps : JSONArray = JSONArray()

    fun copy(): ZCRMPickListValue {
        val picklistValue =
            ZCRMPickListValue(
            displayName = this.displayName,
            actualName = this.actualName
            )
        picklistValue.sequenceNumber = sequenceNumber
        picklistValue.type = type
        picklistValue.colorCode = colorCode
        // The copy shares this same JSONArray instance, so changes to either value's maps show in
        // both.
        picklistValue.maps = maps
        return picklistValue
    }

}
