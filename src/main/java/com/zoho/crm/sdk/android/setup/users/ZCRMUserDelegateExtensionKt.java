/*
 * Static helpers that forward user operations to UserAPIHandlerExtensionKt, each building a fresh
 * UserAPIHandler for the call and passing the caller's callback through unchanged.
 */
package com.zoho.crm.sdk.android.setup.users;

import com.zoho.crm.sdk.android.api.handler.DataCallback;
import com.zoho.crm.sdk.android.api.handler.UserAPIHandler;
import com.zoho.crm.sdk.android.api.handler.UserAPIHandlerExtensionKt;
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse;
import com.zoho.crm.sdk.android.api.response.FileAPIResponse;
import com.zoho.crm.sdk.android.common.CommonUtil;

import java.io.InputStream;
import java.util.List;

public final class ZCRMUserDelegateExtensionKt {

    public static final void downloadProfilePhoto(ZCRMUserDelegate userDelegate,
            CommonUtil.PhotoSize photoSize,
            DataCallback<FileAPIResponse, InputStream> dataCallback) {
        // The handler is built with the DATA cache flavour, and the photo is chosen by the
        // delegate's id together with the requested size.
        UserAPIHandlerExtensionKt.downloadProfilePhoto(new UserAPIHandler(CommonUtil.CacheFlavour.DATA), userDelegate.getId(), photoSize, dataCallback);
    }

    public static final void getAccessibleFeatures(ZCRMUserDelegate userDelegate,
            DataCallback<BulkAPIResponse, List<String>> dataCallback) {
        // Only the callback is forwarded, so the features fetched do not depend on which delegate
        // is passed in.
        UserAPIHandlerExtensionKt.getAccessibleFeatures(new UserAPIHandler(), dataCallback);
    }
}
