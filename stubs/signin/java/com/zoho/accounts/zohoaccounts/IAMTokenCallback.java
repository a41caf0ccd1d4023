// Stand-in for the sign-in SDK: the callback the app passes to getToken, showLoginScreen, closeAccount and loadWebSession.
package com.zoho.accounts.zohoaccounts;

public abstract class IAMTokenCallback {
    public abstract void onTokenFetchComplete(IAMToken iamToken);

    public abstract void onTokenFetchFailed(IAMErrorCodes errorCode);

    public abstract void onTokenFetchInitiated();
}
