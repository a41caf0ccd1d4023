/*
 * Extends BaseDashboard with a VOC dashboard's API name, basedOn and grouping settings and a weak
 * link to the SDK's ZCRMVOCDashboard. It reloads that dashboard through the SDK while the link is
 * alive.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getVOCDashboard
import java.lang.ref.WeakReference

class VOCDashboard(id: Long, name: String) : BaseDashboard(id, name) {
    /**
     * Held weakly so this model does not keep the SDK object alive; refresh treats an unset or
     * cleared reference as missing data.
     */
    var superDashboard: WeakReference<ZCRMVOCDashboard>? = null
    var apiName: String = ""
    var basedOn: CommonUtil.Voc.BasedOn = CommonUtil.Voc.BasedOn.UNHANDLED
    var grouping: CommonUtil.Voc.Grouping = CommonUtil.Voc.Grouping.UNHANDLED

    fun refresh(dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) {
        // Only reachability of the referenced object is checked; the fetch uses the inherited id
        // and passes its outcome straight to dataCallback.
        if (superDashboard?.get() != null) {
            ZCRMSDKUtil.getVOCDashboard(id, dataCallback)
        } else {
            // Reports failure through the same callback, so callers handle both paths in failed.
            dataCallback.failed(
                ZCRMException(
                    "INVALID_DATA",
                    "There is no data in the response."
                )
            )
        }
    }
}
