/*
 * Keeps one shared MicsHandler that sends notification feedback and fetches pending notification
 * details for a user. Both public methods follow the same path: fetch an OAuth token off the main
 * thread with getTokenSuspend, call the server through NetworkingUtil only if the token is valid,
 * then switch to the main thread to act on the response. Fetched details are saved through the
 * DBHelper held in the companion object, so getInstance (or setDbHelper) must run before any
 * details can be stored.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

 class MicsHandler :CoroutineScope {



    companion object {

        private var instance: MicsHandler? = null
        private var dbHelper: DBHelper? = null


        /**
         * The helper is taken from appContext only on the first call; later calls return the
         * existing instance and ignore their context.
         */
        fun getInstance(appContext: Context): MicsHandler {
            if (instance==null){
                instance = MicsHandler()
                setDbHelper(DBHelper.getInstance(appContext))

            }

            return instance!!
        }

        fun setDbHelper(dbHelper: DBHelper?){
            Companion.dbHelper = dbHelper
        }
    }

    private val coroutineScope: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope + Dispatchers.IO

    fun sendFeedbackForNotification(
        context: Context,
        feedback: String,
        promotionId: String,
        userData: UserData
    ) {

        val iamoAuth2SDK = IAMOAuth2SDKImpl.getInstance(context)
        val params = HashMap<String,String>()
        params["feedback"] = feedback
        params["promotionid"] = promotionId
        // The URL is built before the coroutine starts, with the feedback and promotion id as
        // query parameters.
        val micsUrl = URLUtils.buildUrl(context,userData,params)

        GlobalScope.launch {


            withContext(Dispatchers.IO){
                val tokenResponse = iamoAuth2SDK.getTokenSuspend(userData) as Map<String, String>

                // If the token is not valid, nothing is sent and no error is reported to anyone.
                if(Util.isValid(tokenResponse)){


                    val micsNetResponse = NetworkingUtil.getInstance(context)?.sendFeedback(micsUrl,tokenResponse) // send feedback to server

                // When NetworkingUtil returns null, nothing is logged.
                withContext(Dispatchers.Main){
                    if (micsNetResponse != null) {
                        logRecordSuccess(micsNetResponse)
                    }
                }
            }
        }
    }
    }
    fun fetchAndStoreData(mContext: AppCompatActivity,
                                  userData: UserData, micsUrl : String,
                                  iamTokenCallback: IAMTokenCallback?){
        GlobalScope.launch {
         val tokenResponse = withContext(Dispatchers.IO){
          IAMOAuth2SDKImpl.getInstance(mContext).getTokenSuspend(userData) as Map<String, String>
        }
        // A failed token fetch reaches the callback with the error parsed from the header_error
        // entry, and the coroutine returns before any network call.
        if (!Util.isValid(tokenResponse)) {
            withContext(Dispatchers.Main){
                iamTokenCallback?.onTokenFetchFailed(Util.getErrorFromString(tokenResponse["header_error"]))
            }
            return@launch
        }
      val micsNetResponse = withContext(Dispatchers.IO) {
        NetworkingUtil.getInstance(mContext)?.fetchDetails(micsUrl, tokenResponse) // fetch notification details from server
    }


 withContext(Dispatchers.Main) {
     // Nothing is reported to the callback when NetworkingUtil returns null.
     if (micsNetResponse != null) handleNotificationDetails(userData, micsNetResponse, iamTokenCallback)
 }
        }




    }


    private fun logRecordSuccess(micsNetResponse: IAMNetworkResponse){
        // A success is logged only when the response succeeded and its JSON holds a status key.
        if (micsNetResponse.isSuccessful && micsNetResponse.json.has("status")){
            Log.info("Record Notification Success")
        }
    }

    private fun handleNotificationDetails(userData: UserData,micsNetResponse: IAMNetworkResponse,iamTokenCallback: IAMTokenCallback?){
        // A failed response is reported the same way as a missing NotificationDetails key, as
        // no_pending_notification.
        if(micsNetResponse.isSuccessful){
            val mDetails = micsNetResponse.json
            if(mDetails.has("NotificationDetails")){
                try{
                    // The offset is added to the current epoch millis: "60000" gives an expiry one
                    // minute from now. A non-numeric value throws here and is reported through the
                    // callback.
                    val about = mDetails.optString("AboutToExpireIn").toInt()
                    val expiresIn = about + System.currentTimeMillis()

                    // The whole response JSON is stored, not only the NotificationDetails entry.
                    val notificationDetails = mDetails.toString()

                    saveNotificationDetails(notificationDetails,expiresIn,userData)

                }
                catch(jsonExp: Exception){
                    val iamErrorCodes = Util.getErrorCode(jsonExp)
                    iamErrorCodes.exception = Throwable(jsonExp)
                    iamTokenCallback?.onTokenFetchFailed(iamErrorCodes)
                }
            }
            else
                iamTokenCallback?.onTokenFetchFailed(IAMErrorCodes.no_pending_notification)
        }
        else
            iamTokenCallback?.onTokenFetchFailed(IAMErrorCodes.no_pending_notification)
    }

    private
    fun saveNotificationDetails(data:String,time:Long, userData: UserData){
        dbHelper!!.storeNotificationDetails(data,time,userData)
    }
}
