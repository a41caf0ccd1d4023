// Stand-in for the sign-in SDK: the data centres offered on the sign-in page.
package com.zoho.accounts.zohoaccounts;

public enum ZIAMDC {
    US, EU, IN, AU, CN, JP
}
