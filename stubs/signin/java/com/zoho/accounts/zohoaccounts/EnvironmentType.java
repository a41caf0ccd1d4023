// Stand-in for the sign-in SDK: the environment of the data-centre list.
package com.zoho.accounts.zohoaccounts;

public enum EnvironmentType {
    LIVE
}
