package com.zoho.crm.sdk.android.setup.users

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.FileTransferTask
import com.zoho.crm.sdk.android.api.handler.FileWithDataTransferTask
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.UserAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ParcelExtensions.readMapInternal
import com.zoho.crm.sdk.android.common.ParcelExtensions.writeMapInternal
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import java.io.IOException
import java.io.InputStream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * This class serves as the bridge to manage Users.
 */
@Serializable
open class ZCRMUserDelegate(
    /**
     * The User ID.
     */
    @SerialName("id")
    var id: Long,

    /**
     * The full name of the User.
     */
    @SerialName("name")
    var fullName: String
) : ZCRMEntity(), Parcelable {

    /**
     * The Map of String, Any containing all field API names and values of this User object.
     */
    @Transient
    internal open var data: HashMap<String, Any?> = HashMap()

    /**
     * A method to get the Map of String, Any containing all field API names and values of this User object.
     */
    open fun getData(): HashMap<String, Any?> {
        // HashMap.clone is shallow. Callers can add or remove keys on the returned map without
        // touching this user's data, but any mutable values inside it are the same objects.
        return data.clone() as HashMap<String, Any?>
    }

    /**
     * Existing User can be removed from organisation using this method
     *
     * @param responseCallback Call back interface with response and exception from API
     */
    fun delete(responseCallback: ResponseCallback<APIResponse>) {
        // Only the id is passed to the handler, so fullName and data play no part in the delete
        // request.
        UserAPIHandler().deleteUser(this.id, responseCallback)
    }

    fun copy(): ZCRMUserDelegate? {
        return ZCRMUserDelegate(id = this.id, fullName = this.fullName).also {
            it.data = this.data
        }
    }

    /**
     * A method to download the photo of this Zoho CRM User.
     *
     * @param photoSize       the photo size enum.
     * @param dataCallback the interface to receive the response of this request
     */
    fun downloadProfilePhoto(
        photoSize: CommonUtil.PhotoSize,
        dataCallback: DataCallback<FileAPIResponse,InputStream?>
    ) {
        // This passes CacheFlavour.DATA, whereas every downloadProfilePhotoFromServer overload
        // passes NO_CACHE; the handler decides what each flavour means.
        UserAPIHandler(CommonUtil.CacheFlavour.DATA)
            .downloadUserPhoto(this.id, photoSize, dataCallback)
    }

    /**
     * A method to get field data or property of this User object.
     *
     * @param fieldAPIName The API name of the field.
     * @return The field value as Any datatype.
     */
    @Throws(ZCRMException::class)
    open fun getFieldValue(fieldAPIName: String): Any? {
        // The containsKey check separates a field stored with a null value, which returns null,
        // from a field that is absent, which throws INVALID_DATA.
        if (data.containsKey(fieldAPIName)) return data[fieldAPIName]
        else throw ZCRMException("INVALID_DATA",
            "The given field is not present in this user - "+fieldAPIName
        )
    }

    /**
     * A method to download the photo of this Zoho CRM User.
     *
     * @param photoSize            the photo size enum.
     * @param fileWithDataTransferTask the interface to receive the response of this request
     */
    fun downloadProfilePhotoFromServer(
        fileRequestRefId:String,
        photoSize: CommonUtil.PhotoSize,
        fileWithDataTransferTask: FileWithDataTransferTask<FileAPIResponse,InputStream?>
    ) {
        UserAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).downloadUserPhotoFromServer(fileRequestRefId,this.id, photoSize, fileWithDataTransferTask)
    }

    /**
     * A method to download the photo of this Zoho CRM User from server.
     *
     * @param photoSize   photo size enum
     * @param dataCallback the interface to receive the response of this request
     */
    fun downloadProfilePhotoFromServer(
        fileRequestRefId:String,
        photoSize: CommonUtil.PhotoSize,
        dataCallback: DataCallback<FileAPIResponse,InputStream?>
    ) {
        UserAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).downloadUserPhotoFromServer(fileRequestRefId,this.id,photoSize,dataCallback)
    }

    /**
     * A method to download the photo of this Zoho CRM User.
     *
     * @param filePath             the destination folder.
     * @param fileName             the file name.
     * @param photoSize            the photo size enum.
     * @param fileWithDataTransferTask the interface to receive the response of this request
     */
    fun downloadProfilePhotoFromServer(
        fileRequestRefId:String,
        filePath: String,
        fileName: String,
        photoSize: CommonUtil.PhotoSize,
        fileWithDataTransferTask: FileWithDataTransferTask<FileAPIResponse,String>
    ) {
        UserAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).downloadUserPhotoFromServer(fileRequestRefId, filePath, fileName,this.id, photoSize, fileWithDataTransferTask)
    }

    /**
     * A method to upload the image.
     *
     * @param filePath             the path of the file to be uploaded.
     * @param photoViewPermission to set the image permission
     * @param fileTransferTask   the interface to receive the response of this request
     */
    fun uploadProfilePhoto(
        fileRequestRefId:String,
        filePath: String,
        photoViewPermission: CommonUtil.PhotoViewPermission,
        fileTransferTask: FileTransferTask<APIResponse>
    ) {
        // An empty path is reported through fileTransferTask.onFailure instead of being thrown,
        // and no upload request is made in that case.
        if (filePath.isEmpty()) {
            ZCRMLogger.logError("File path MUST NOT be null for this operation.")
            fileTransferTask.onFailure(
                ZCRMException("INVALID_PATH",
                    "File path MUST NOT be null for this operation."
                ))
        }else{
            UserAPIHandler().uploadUserPhoto(fileRequestRefId,this.id, filePath, photoViewPermission, fileTransferTask)
        }
    }

    /**
     * A method to upload the image.
     *
     * @param uri              The uri of the file to be uploaded.
     * @param photoViewPermission to set the image permission
     * @param fileTransferTask   the interface to receive the response of this request
     */
    @Throws(IOException::class)
    fun uploadProfilePhoto(
        fileRequestRefId:String,
        uri: Uri,
        photoViewPermission: CommonUtil.PhotoViewPermission,
        fileTransferTask: FileTransferTask<APIResponse>
    ) {
        UserAPIHandler().uploadUserPhoto(fileRequestRefId, this.id, uri, photoViewPermission, fileTransferTask)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is id, then fullName, then data, and it must match the read order in the
     * Parcel constructor. Reordering either side misreads every field that follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeString(this.fullName)
        dest.writeMapInternal(data, flags)
    }

    /**
     * readString() returns a nullable value, so the non-null assertion relies on writeToParcel
     * always writing the non-null fullName at this position.
     */
    constructor(parcel: Parcel) : this(id= parcel.run { readLong() }, fullName = parcel.run { readString()!! }) {
        data = parcel.readMapInternal()
    }

    companion object CREATOR : Parcelable.Creator<ZCRMUserDelegate> {
        override fun createFromParcel(parcel: Parcel): ZCRMUserDelegate {
            return ZCRMUserDelegate(parcel)
        }

        /**
         * The array starts with every slot null, and the Parcelable framework fills them.
         */
        override fun newArray(size: Int): Array<ZCRMUserDelegate?> {
            return arrayOfNulls(size)
        }

        val MOCK = ZCRMUserDelegate(-555, "SDK_NULL")
    }
}
