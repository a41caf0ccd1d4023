/*
 * Declares callbacks to open a component from its PreviewComponentInfo and to return a preview
 * View for it.
 */
package com.zoho.crm.analyticslibrary.client.configs

import android.content.Context
import android.view.View

interface ZCRMPreviewComponentHandler {
    fun openComponent(mContext: Context?, componentInfo: PreviewComponentInfo)

    fun getPreview(mContext: Context?, componentInfo: PreviewComponentInfo):View
}
