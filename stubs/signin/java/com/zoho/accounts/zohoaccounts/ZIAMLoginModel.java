// Stand-in for the sign-in SDK: one data centre entry of the sign-in page with its parameters.
package com.zoho.accounts.zohoaccounts;

import java.util.Map;

public class ZIAMLoginModel {
    private final ZIAMDC dc;
    private final String loginUrl;
    private final Map<String, String> loginParams;

    public ZIAMLoginModel(ZIAMDC dc, String loginUrl, Map<String, String> loginParams) {
        this.dc = dc;
        this.loginUrl = loginUrl;
        this.loginParams = loginParams;
    }

    public ZIAMDC getDc() {
        return dc;
    }

    public Map<String, String> getLoginParams() {
        return loginParams;
    }
}
