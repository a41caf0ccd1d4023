/*
 * Base entity for organization-level calls that hands user lookups to a new UserAPIHandler per
 * call, with results returned through the supplied callback.
 */
package com.zoho.crm.sdk.android.setup.metadata;

import com.zoho.crm.sdk.android.api.handler.DataCallback;
import com.zoho.crm.sdk.android.api.handler.UserAPIHandler;
import com.zoho.crm.sdk.android.api.response.APIResponse;
import com.zoho.crm.sdk.android.common.ZCRMEntity;
import com.zoho.crm.sdk.android.setup.users.ZCRMUser;

import kotlin.jvm.internal.Intrinsics;

public class ZCRMOrgDelegate extends ZCRMEntity {

    public final void getUser(long zuid, DataCallback<APIResponse, ZCRMUser> dataCallback) {
        // A null callback is rejected before any handler is built or request started.
        Intrinsics.checkNotNullParameter(dataCallback, "dataCallback");
        new UserAPIHandler().getUser(zuid, dataCallback);
    }
}
