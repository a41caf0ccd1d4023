/*
 * Checks tag operations before they reach TagAPIHandler. Each function rejects a tag flagged
 * isCreate by logging the error and passing an INVALID_OPERATION exception to the callback. Only
 * otherwise does it build a handler from this tag and delegate to it. Errors are reported through
 * dataCallback.failed rather than thrown.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.TagAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import java.util.Locale

fun ZCRMTag.getRecordCount(l: Long, dataCallback: DataCallback<APIResponse, Int>){

    if(isCreate){
        ZCRMLogger.logError("This initialization is applicable only for CREATE.")
        dataCallback.failed(
            ZCRMException(
                "INVALID_OPERATION",
                "This initialization is applicable only for CREATE."
            )
        )

    }
    else if(!this.moduleAPIName.lowercase(Locale.ENGLISH).equals("deals")){

        ZCRMLogger.logError("this operation can be performed only in Deals module")
        dataCallback.failed(ZCRMException("INVALID_OPERATION","this operation can be performed only in Deals module"))

    }else{

        TagAPIHandler(this).getRecordCount(l,dataCallback)
    }


}
fun ZCRMTag.update(dataCallback: DataCallback<APIResponse, ZCRMTag>){

    if(isCreate){
        ZCRMLogger.logError("This initialization is applicable only for CREATE.")
        dataCallback.failed(
            ZCRMException(
                "INVALID_OPERATION",
                "This initialization is applicable only for CREATE."
            )
        )
    }
    else{

        // The handler receives the version string exactly as written here.
        TagAPIHandler(this).update("v2.2",dataCallback)
    }

}
