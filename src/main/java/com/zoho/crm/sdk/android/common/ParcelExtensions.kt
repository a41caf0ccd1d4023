package com.zoho.crm.sdk.android.common

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.setup.users.ZCRMProfileDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMRoleDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

/**
 * Util functions to parcel and un-parcel the values
 */
object ParcelExtensions {

    /**
     * Writes values into a parcelable.
     *
     * This function writes the values into the parcelable along with their class types to be used in un parcelling
     * @param map the map to parcelled
     * @param flags Additional flags about how the object should be written. May be 0 or [Parcelable.PARCELABLE_WRITE_RETURN_VALUE].
     */
    internal fun Parcel.writeMapInternal(map: HashMap<String, *>, flags: Int) {
        // Only non-null values get a type entry. Keys whose value is null are neither written nor
        // read back, so they are absent from the map returned by readMapInternal.
        val typeMap = hashMapOf<String, Class<*>>()
        for ((key, value) in map) {
            if(value != null) {
                typeMap[key] = value::class.java
            }
        }
        // The type map is written ahead of the values. readMapInternal reads it first to know
        // which keys follow and how to decode each one.
        this.writeSerializable(typeMap)

        // Values are written in the iteration order of typeMap. readMapInternal walks its own copy
        // of that map and must consume the values in that same order.
        for((key, _) in typeMap) {
            val value = map[key]
            // Branch order matters. The JSON, primitive and delegate types are matched before the
            // Serializable catch-all, so they use their dedicated encodings.
            when(value) {
                is JSONObject -> {
                    this.writeString(value.toString())
                }
                is JSONArray -> {
                    this.writeString(value.toString())
                }
                is Long -> {
                    this.writeLong(value)
                }
                is Int -> {
                    this.writeInt(value)
                }
                is String -> {
                    this.writeString(value)
                }
                is Double -> {
                    this.writeDouble(value)
                }
                is Float -> {
                    this.writeFloat(value)
                }
                is Boolean -> {
                    writeBoolean(this, value)
                }
                is ZCRMRoleDelegate, is ZCRMProfileDelegate, is ZCRMRecordDelegate, is ZCRMUserDelegate -> {
                    // writeParcelable records the class name, so reading needs a class loader that
                    // can find these classes.
                    this.writeParcelable(value as Parcelable, flags)
                }
                is Serializable -> {
                    this.writeSerializable(value)
                }
                else -> {
                    ZCRMLogger.logError("Unhandled type in parcelling :: type = ${value}")
                }
            }
        }
    }

    /**
     * Writes a boolean value into a parcelable.
     *
     * @param bool a boolean value to be parcelled
     */
    internal fun writeBoolean(parcel: Parcel, bool: Boolean) {
        // Booleans are stored as a single byte, true as 1 and false as 0.
        parcel.writeByte((if (bool) 1 else 0).toByte())
    }

    /**
     * Reads the map of values from a parcelable. This function expects the map written by [writeMapInternal].
     */
    internal fun Parcel.readMapInternal(): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>()
        // The cast is unchecked. The parcel must start with the type map written by
        // writeMapInternal, or every later read is misaligned.
        val typeMap = this.readSerializable() as HashMap<String, Class<*>>
        for((key, type) in typeMap) {
            val value =
            if(type == JSONObject::class.java) {
                val inValue = this.readString()
                if (inValue != null)
                    JSONObject(inValue)
                else null
            }
            else if(type == JSONArray::class.java) {
                val inValue = this.readString()
                if (inValue != null)
                    JSONArray(inValue)
                else null
            } else if(type == Long::class.java || type == Long::class.javaObjectType) {
                // Both the primitive and the boxed class are accepted, because the writer records
                // the runtime class of a boxed value.
                this.readLong()
            } else if(type == Int::class.java || type == Int::class.javaObjectType) {
                this.readInt()
            }
            else if(type == String::class.java || type == String::class.java) {
                this.readString()
            } else if(type == Double::class.java || type == Double::class.javaObjectType) {
                this.readDouble()
            } else if(type == Boolean::class.java || type == Boolean::class.javaObjectType) {
                readBoolean(this)
            } else if(type == Float::class.java || type == Float::class.javaObjectType) {
                this.readFloat()
            } else if(type == ZCRMRoleDelegate::class.java || type == ZCRMProfileDelegate::class.java || type == ZCRMUserDelegate::class.java || type == ZCRMRecordDelegate::class.java || type == ZCRMUser::class.java) {
                // The SDK's application class loader is passed because these Parcelable classes
                // must be found by name when they are recreated.
                this.readParcelable<Parcelable>(ZCRMSDKClient.getInstance().applicationContext.classLoader)
            } else if(Serializable::class.java.isAssignableFrom(type)) {
                this.readSerializable()
            } else {
                ZCRMLogger.logError("Unknown type while unmarshalling the parcel :: type = ${type}")
                // The key is still put into the result, with a null value.
                null
            }
            map[key] = value
        }
        return map
    }

    /**
     * Reads a boolean from a parcelable object stored in the integer buffer.
     *
     * @return a boolean value to be un parcelled
     */
    internal fun readBoolean(parcel: Parcel): Boolean {
        // Any byte other than 1 reads as false, including corrupt values.
        return parcel.readByte().toInt() == 1
    }
}
