/*
 * Pipeline template keyed by apiName. Its setters are internal, so code outside the module can
 * only read it, and every list starts empty.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

class ZBPipelineTemplate(val apiName: String) : ZCRMEntity() {
    var displayName = "SDK_NULL"
        internal set
    var stages: List<String> = emptyList()
        internal set
    var fields: List<String> = emptyList()
        internal set
    var modules: List<ZCRMModuleDelegate> = emptyList()
        internal set
    var sections: List<String> = emptyList()
        internal set
}
