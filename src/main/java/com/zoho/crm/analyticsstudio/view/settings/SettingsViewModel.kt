/*
 * Holds the settings screen state as three LiveData responses: the current user, the user's
 * thumbnail photo and the current portal. Each response moves from FETCHING to SUCCESS or FAILED.
 * Every fetch first marks its response FETCHING, then calls AnalyticsController or
 * ZCRMUserPhotoProvider, and reports the result through postValue, so callbacks may run off the
 * main thread. A successful getUser can go on to a photo fetch, which looks up the current user
 * again before it loads the picture.
 */
package com.zoho.crm.analyticsstudio.view.settings

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.ZCRMAnalyticsResponse
import com.zoho.crm.analyticsstudio.controller.AnalyticsController
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.PhotoCallBack
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ZCRMUserPhotoProvider
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import android.content.Context

class SettingsViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {
    var isSettingsPageShown = false
    /**
     * Observed for the signed-in user; once a response exists, later fetches reuse and change that
     * same object.
     */
    var userResponse :  MutableLiveData<ZCRMAnalyticsResponse<ZCRMUser>> = MutableLiveData<ZCRMAnalyticsResponse<ZCRMUser>>()
    var userProfilePhotoResponse : MutableLiveData<ZCRMAnalyticsResponse<Bitmap>> = MutableLiveData<ZCRMAnalyticsResponse<Bitmap>>()
    var portalResponse : MutableLiveData<ZCRMAnalyticsResponse<Portal>> = MutableLiveData<ZCRMAnalyticsResponse<Portal>>()


    /**
     * Called only after getUser succeeds: fetches the current user again, then loads that user's
     * thumbnail; a failed user lookup posts FAILED, and the photo request has no failure callback
     * here.
     */
    private fun getUserProfilePic( context: Context){
        (userProfilePhotoResponse.value)?.run {
            state = State.FETCHING
            isFromCache = true
        }?: run {
            userProfilePhotoResponse.postValue(ZCRMAnalyticsResponse(State.FETCHING, isFromCache = true))
        }
        AnalyticsController.getInstance().getCurrentUser(true, object : AppCallback<ZCRMUser>{
            override fun onCompleted(response: ZCRMUser) {
                ZCRMUserPhotoProvider.getInstance().getProfilePicture(context,response.id,CommonUtil.PhotoSize.THUMB,object : PhotoCallBack{
                    override fun onPhotoReceived(bitmap: Bitmap) {
                        (userProfilePhotoResponse.value)?.run{
                            this.state  = State.SUCCESS
                            this.data = bitmap
                        }
                        // Posting the same changed object again is what tells observers about the
                        // new bitmap.
                        userProfilePhotoResponse.postValue(userProfilePhotoResponse.value)
                    }
                })
            }
            override fun onFailed(exception: ZCRMException) {
                userProfilePhotoResponse.postValue(ZCRMAnalyticsResponse(State.FAILED, errorState =  ErrorState(exception,false),isFromCache = false))
                AnalyticsLogger.logFailureOf(exception)
            }

        })
    }


    /**
     * Loads the thumbnail for a user the caller already has, so it skips the user lookup that the
     * private overload makes.
     */
    fun getUserProfilePic( context: Context,user : ZCRMUser){
        (userProfilePhotoResponse.value)?.run {
            state = State.FETCHING
            isFromCache = true
        }?: run {
            userProfilePhotoResponse.postValue(ZCRMAnalyticsResponse(State.FETCHING, isFromCache = true))
        }
        ZCRMUserPhotoProvider.getInstance().getProfilePicture(context,user.id,CommonUtil.PhotoSize.THUMB,object : PhotoCallBack{
                override fun onPhotoReceived(bitmap: Bitmap) {
                    (userProfilePhotoResponse.value)?.run{
                        this.state  = State.SUCCESS
                        this.data = bitmap
                    }
                    userProfilePhotoResponse.postValue(userProfilePhotoResponse.value)
                }
                })
    }


    fun getOrgDetails() {
        (portalResponse.value)?.run {
            state = State.FETCHING
            isFromCache = false
        } ?: run {
            portalResponse.postValue(ZCRMAnalyticsResponse(State.FETCHING, isFromCache = false))
        }
        AnalyticsController.getInstance().getPortals(false, object : ResponseCallback<List<ZCRMOrganization>> {
            override fun completed(response: List<ZCRMOrganization>) {
                // Picks the organization marked as current from the list; if none is marked,
                // nothing is posted and the response stays FETCHING.
                val zcrmOrganization = response.find { (it as ZCRMOrganization).isCurrentOrganization } as ZCRMOrganization?
                if (zcrmOrganization != null) {
                    portalResponse.value?.run {
                        state = State.SUCCESS
                        // isSinglePortal is true only for a list of one: three organizations with
                        // one current give Portal(current, false).
                        data  = Portal(zcrmOrganization,response.size == 1)
                    }
                    portalResponse.postValue(portalResponse.value)
                }


            }

            override fun failed(exception: ZCRMException) {
                // On failure, a new FAILED response carrying the exception replaces the old one,
                // and the exception is logged.
                portalResponse.postValue(ZCRMAnalyticsResponse(State.FAILED,errorState = ErrorState(exception,false), isFromCache = false))
                AnalyticsLogger.logFailureOf(exception)
            }

        })
    }

    /**
     * Fetches the current user; if withImage is true, it also loads the profile thumbnail
     * afterwards, using the application context.
     */
    fun getUser(withImage:Boolean){
        (userResponse.value)?.run {
            state = State.FETCHING
            isFromCache = false
        } ?: run {
            userResponse.postValue(ZCRMAnalyticsResponse(State.FETCHING, isFromCache = true))
        }
        AnalyticsController.getInstance().getCurrentUser(true, object : AppCallback<ZCRMUser>{
            override fun onCompleted(response: ZCRMUser) {
                (userResponse.value)?.run{
                    this.state  = State.SUCCESS
                    this.data = response
                }
                userResponse.postValue(userResponse.value)
                // The photo fetch starts only after the user response is posted, so the user data
                // appears even if the photo never arrives.
                if (withImage) getUserProfilePic(this@SettingsViewModel.getApplication())
            }

            override fun onFailed(exception: ZCRMException) {
                // Posts a new FAILED response instead of changing the existing one, and logs the
                // exception; no photo fetch follows.
                userResponse.postValue(ZCRMAnalyticsResponse(State.FAILED, errorState =  ErrorState(exception,false),isFromCache = false))
                AnalyticsLogger.logFailureOf(exception)
            }

        })
    }
}
