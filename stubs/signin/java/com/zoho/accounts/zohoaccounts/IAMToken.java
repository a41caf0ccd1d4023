// Stand-in for the sign-in SDK: an access token handed to the app.
package com.zoho.accounts.zohoaccounts;

public class IAMToken {
    private final String token;

    public IAMToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
