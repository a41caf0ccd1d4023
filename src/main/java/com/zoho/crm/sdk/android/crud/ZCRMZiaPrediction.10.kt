package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.UserAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.DataCallback
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMPredictionTypeSerializer
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMPredictionWinLossContributorsDeserializer
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@Serializable
class ZCRMZiaPrediction : ZCRMEntity() {

    @Serializable
    enum class Type {
        WIN, LOSS, UNHANDLED
    }

    /**
     * Counts stay as the JSON strings, type is read from "label" through the custom serializer,
     * and contributors may be null.
     */
    @Serializable
    data class WinLossData(
        @SerialName("total_count")
        val totalCount: String,
        @SerialName("success_count")
        val successCount: String,
        @SerialName("label")
        @Serializable(with = ZCRMPredictionTypeSerializer::class)
        val type: Type,
        @SerialName("accuracy")
        val accuracy: Float,
        @Serializable(with = ZCRMPredictionWinLossContributorsDeserializer::class)
        val contributors: List<ZCRMFieldDelegate>?
    )

    /**
     * Without SerialName annotations, property names here are the JSON keys.
     */
    @Serializable
    data class UserData(
        val userDelegate: ZCRMUserDelegate,
        val userName: String,
        val totalCount: Int,
        val totalPredictions: Int,
        val failedPredictions: Int,
        val activePredictions: Int
    ) {
        // Fetches the user behind this entry, then resumes with the stream of its profile photo.
        suspend fun getProfilePic(): InputStream {
            // Each callback path resumes the continuation exactly once, since a second resume
            // throws. suspendCoroutine ignores cancellation, so a cancelled caller still waits for
            // a callback.
            return suspendCoroutine { continuation ->
                val handler = UserAPIHandler()
                handler.getUser(userDelegate.id, object : DataCallback<APIResponse, ZCRMUser> {
                    override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
                        // The photo request starts only after the user lookup succeeds, so this
                        // makes two sequential network calls.
                        zcrmentity.downloadProfilePhoto(object : DataCallback<FileAPIResponse, InputStream> {
                            override fun completed(response: FileAPIResponse, zcrmentity: InputStream) {
                                continuation.resume(zcrmentity)
                            }

                            override fun failed(exception: ZCRMException) {
                                continuation.resumeWithException(exception)
                            }
                        })
                    }

                    // A failed user lookup throws its exception from getProfilePic without
                    // requesting the photo.
                    override fun failed(exception: ZCRMException) {
                        continuation.resumeWithException(exception)
                    }
                })
            }
        }
    }
}
