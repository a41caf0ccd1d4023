/*
 * Passes each received response to the callback through its c method; when no callback is set, the
 * response is dropped.
 */
package com.zoho.accounts.zohoaccounts.networking;

import f.a.a.v.l;

public class IAMSyncRequest extends IAMRequest {

    private l<IAMResponse> callback;

    protected IAMSyncRequest() {
        super(0, null, null, null, null, null);
    }

    @Override
    void onResponseReceived(IAMResponse response) { if (callback != null) { callback.c(response); } }
}
