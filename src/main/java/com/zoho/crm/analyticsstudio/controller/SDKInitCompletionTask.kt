/*
 * Callback contract: one success hook, one failure hook carrying a CRMSDKException.
 */
package com.zoho.crm.analyticsstudio.controller

public interface SDKInitCompletionTask {
    public fun onCompleted()
    public fun onFailed(exception: CRMSDKException)

}
