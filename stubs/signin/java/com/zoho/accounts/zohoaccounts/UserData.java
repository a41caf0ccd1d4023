// Stand-in for the sign-in SDK: the signed-in account (email and zuid).
package com.zoho.accounts.zohoaccounts;

public class UserData {
    private final String zuid;
    private final String email;

    public UserData(String zuid, String email) {
        this.zuid = zuid;
        this.email = email;
    }

    public String getZuid() {
        return zuid;
    }

    public String getEmail() {
        return email;
    }
}
