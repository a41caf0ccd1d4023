// Stand-in for the sign-in SDK: told when the sign-in library can't run on this device.
package com.zoho.accounts.zohoaccounts.listener;

public interface SsoKitAbiErrorListener {
    void onAbiFailed();
}
