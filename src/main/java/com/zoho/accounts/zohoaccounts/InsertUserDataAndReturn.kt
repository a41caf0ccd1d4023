/*
 * Builds a UserData from a user-profile JSON plus the caller's zuid, flag, IdP name and client id,
 * and hands it to the listener when invoked.
 */
package com.zoho.accounts.zohoaccounts

import org.json.JSONObject

class InsertUserDataAndReturn(
    private val json: JSONObject,
    private val zuid: String,
    private val flag: Boolean,
    private val idpName: String,
    private val clientId: String,
    private val listener: UserData.UserFetchListener?
) : () -> Unit? {

    override fun invoke(): Unit? {
        // optString returns an empty string for an absent key, so missing profile fields become
        // empty strings rather than null.
        val email = json.optString("Email")
        val displayName = json.optString("Display_Name")
        val firstLevelUser = json.optString("First_Name")
        val lastLevelUser = json.optString("Last_Name")
        val handler = UserData(
            zuid,
            email,
            displayName,
            flag,
            idpName,
            IAMConfig.getInstance().getAccountsBaseUrl(),
            clientId,
            true,
            "0",
            false,
            false,
            firstLevelUser,
            lastLevelUser
        )
        // With no listener, the built UserData is dropped and invoke returns null.
        return listener?.onUserFetched(handler)
    }

}
