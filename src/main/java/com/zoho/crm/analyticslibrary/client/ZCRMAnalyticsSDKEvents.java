/*
 * Relays onEvent to the BaseInterface that the ZCRMAnalyticsSDK singleton holds through a weak
 * reference, so this relay never keeps that interface alive.
 */
package com.zoho.crm.analyticslibrary.client;

import com.zoho.crm.analyticslibrary.client.configs.SDKEvents;
import com.zoho.crm.analyticslibrary.view.base.BaseInterface;

import java.lang.ref.WeakReference;

public final class ZCRMAnalyticsSDKEvents implements SDKEvents {

    static {
        new Companion();
    }

    private ZCRMAnalyticsSDKEvents() {}

    @Override
    public void onEvent() {
        WeakReference<BaseInterface> reference = ZCRMAnalyticsSDK.Companion.getInstance().getBaseInterfaceReference();
        // The reference itself or the object it points to may be absent; in either case the event
        // is dropped without error.
        if(reference != null) {
            SDKEvents baseInterface = reference.get();
            if(baseInterface != null) {
                baseInterface.onEvent();
            }
        }
    }

    public static final class Companion {
        private Companion() {}
    }
}
