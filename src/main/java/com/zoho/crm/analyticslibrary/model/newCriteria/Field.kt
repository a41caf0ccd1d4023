/*
 * Holds one CRM field's metadata, decoded from JSON by kotlinx.serialization and passed between
 * Android components as a Parcelable. The data type and lookup use their own serializers. The
 * computed flags sort a field into date, lookup, pick-list, single-line or tag kinds from
 * dataType, plus uiType for text fields. writeToParcel and CREATOR.createFromParcel form one
 * protocol and must change together. Values go in a fixed order, and each nullable number,
 * boolean, enum or nested object is preceded by an int flag, 0 for absent and 1 for present.
 * DataType is a sealed hierarchy of singletons plus UnHandled, which carries its raw type string.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class has all values required for Field
 * @param id                - field Id
 * @param apiName           - field API Name
 * @param dataType          - DataType of the field
 * @param decimalPlaces     - Returns the Decimal Places value for the DataType which supports decimal places
 * @param uiType            - Returns UI type for the DataType supports ui type.
 * @param module            - Return criteria field module is different from parent module.
 * @param lookupModule      - Returns the Lookup module details
 */
@Serializable
data class Field(val id: String, @SerialName("api_name") val apiName: String, @SerialName("_custom_type") val customType: CustomType? = null, val label: String? = null,
                 @SerialName("data_type") @Serializable(with = DataTypeSerializer::class) var dataType: DataType? = null,
                 @SerialName("decimal_place") var decimalPlaces: Int? = null, var module: String? = null, @SerialName("ui_type") var uiType: Int? = null,
                 var visible: Boolean? = null, @SerialName("lookup") @Serializable(with = ModuleLookupInfoSerializer::class) var lookupModule: ModuleLookupInfo? = null) : Parcelable {

    /**
     * Builds a field known only by API name: id is the empty string and every optional property is
     * null, so every computed flag below returns false.
     */
    constructor(apiName: String): this(id = "", apiName = apiName)

    /**
     * Checks whether field is of Date or DateTime type
     */
    internal val isDateTimeField: Boolean get() {
        return dataType == DataType.Date || dataType == DataType.DateTime
    }

    /**
     * Checks whether field is a lookup field(module not considered)
     */
    internal val isLookupField: Boolean get() {
        // True only for UserLookup and OwnerLookup. Plain Lookup is excluded here and reported by
        // isModuleLookupField instead. A null dataType yields false because
        // listOf(...).contains(null) is false.
        return listOf(DataType.UserLookup, DataType.OwnerLookup).contains(dataType)
    }

    /**
     * Checks whether field is a Lookup field
     */
    internal val isModuleLookupField: Boolean get() {
        return dataType == DataType.Lookup
    }

    /**
     * Checks whether field is a PickList field
     */
    internal val isPickListField: Boolean get() {
        return dataType == DataType.PickList
    }

    /**
     * Checks whether field is a Single Line field
     */
    internal val isSingleLineField: Boolean get() {
        val type: Int? = uiType
        // A Text field counts as single line only when uiType is exactly 1. For example, Text with
        // uiType 209 is a tag field, not single line, and Text with a null uiType is neither.
        return dataType == DataType.Text && type != null && type == 1
    }

    /**
     * Checks whether field is a Tag field
     */
    internal val isTagField: Boolean get() {
        val type: Int? = uiType
        // uiType 209 separates tag fields from other Text fields. Any other data type gives false
        // whatever its uiType.
        return dataType == DataType.Text && type != null && type == 209
    }

    @Serializable
    sealed class DataType: Parcelable {

        object Text : DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // This placeholder is the only payload. It must match the single readInt in this
                // object's createFromParcel, or later Field values would be read from the wrong
                // position.
                parcel.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Text> = object : Parcelable.Creator<Text> {

                override fun createFromParcel(parcel: Parcel): Text {
                    // The value is discarded; reading it only advances the parcel past what
                    // writeToParcel wrote.
                    parcel.readInt()
                    return Text
                }

                override fun newArray(size: Int): Array<Text?> {
                    return arrayOfNulls(size)
                }
            }
        }

        object Date : DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Date> = object : Parcelable.Creator<Date> {

                override fun createFromParcel(parcel: Parcel): Date {
                   parcel.readInt()
                    return Date
                }

                override fun newArray(size: Int): Array<Date?> {
                    return arrayOfNulls(size)
                }
            }
        }

        object DateTime : DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<DateTime> = object : Parcelable.Creator<DateTime> {

                override fun createFromParcel(parcel: Parcel): DateTime {
                    parcel.readInt()
                    return DateTime
                }

                override fun newArray(size: Int): Array<DateTime?> {
                    return arrayOfNulls(size)
                }
            }
        }

        object Lookup : DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Lookup> = object : Parcelable.Creator<Lookup> {

                override fun createFromParcel(parcel: Parcel): Lookup {
                    parcel.readInt()
                    return Lookup
                }

                override fun newArray(size: Int): Array<Lookup?> {
                    return arrayOfNulls(size)
                }
            }
        }

        object PickList : DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<PickList> = object : Parcelable.Creator<PickList> {

                override fun createFromParcel(parcel: Parcel): PickList {
                    parcel.readInt()
                    return PickList
                }

                override fun newArray(size: Int): Array<PickList?> {
                    return arrayOfNulls(size)
                }
            }
        }

        object UserLookup : DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<UserLookup> = object : Parcelable.Creator<UserLookup> {

                override fun createFromParcel(parcel: Parcel): UserLookup {
                    parcel.readInt()
                    return UserLookup
                }

                override fun newArray(size: Int): Array<UserLookup?> {
                    return arrayOfNulls(size)
                }
            }
        }

        object OwnerLookup : DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<OwnerLookup> = object : Parcelable.Creator<OwnerLookup> {

                override fun createFromParcel(parcel: Parcel): OwnerLookup {
                    parcel.readInt()
                    return OwnerLookup
                }

                override fun newArray(size: Int): Array<OwnerLookup?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Keeps the raw type string for types that have no dedicated object. As a data class it
         * compares by value, so two UnHandled("x") instances are equal.
         */
        data class UnHandled(val value: String): DataType() {
            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(value)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<UnHandled> = object : Parcelable.Creator<UnHandled> {

                    override fun createFromParcel(parcel: Parcel): UnHandled {
                        // value is a non-null String, so writeString never stores null and the !!
                        // holds for parcels written by writeToParcel above.
                        return UnHandled(value = parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<UnHandled?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Field> = object : Parcelable.Creator<Field> {

            // Reads in exactly the order writeToParcel writes. That order is id, apiName,
            // customType flag and name, then label and dataType. It continues with the
            // decimalPlaces flag and value, module, the uiType flag and value, the visible flag
            // and value, and finally the lookupModule flag and body. For example, visible = false
            // is written as 1 then 0. Here the flag 1 is read, then readInt() != 0 gives false. An
            // absent visible is written as a single 0 and comes back as null.
            override fun createFromParcel(parcel: Parcel): Field {
                // Arguments are positional and follow the primary constructor's parameter order.
                // Reordering either the constructor or these reads would put values into the wrong
                // properties.
                return Field(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if(parcel.readInt() == 0) null else CustomType.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readParcelable(Field::class.java.classLoader),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() != 0) parcelableCreator<ModuleLookupInfo>().createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<Field?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every nullable Int, Boolean, enum or nested object gets a presence int first. label and
     * module rely on writeString, which can store null directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(apiName)
        // The enum is stored by name and restored with CustomType.valueOf. A stored name with no
        // matching constant makes valueOf throw IllegalArgumentException during reading.
        customType.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeString(it.name)
            }
        }
        parcel.writeString(label)
        // writeParcelable records the class name before the object's own data, so readParcelable
        // picks the matching subtype's CREATOR. A null dataType is written as a null marker and
        // read back as null.
        parcel.writeParcelable(dataType, flags)
        decimalPlaces.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(module)
        uiType.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        visible.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                // The boolean is stored as 1 or 0 after the presence flag, which gives three
                // states: absent, true and false.
                parcel.writeInt(if (it)  1 else 0)
            }
        }
        // The nested object is written inline without a class name. The reader therefore calls
        // ModuleLookupInfo's creator directly instead of using readParcelable.
        lookupModule.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
