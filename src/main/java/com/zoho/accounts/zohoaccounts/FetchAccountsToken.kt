/*
 * Returns the handler's token for the user, calling getToken with flags true and false.
 */
package com.zoho.accounts.zohoaccounts

private suspend fun fetchAccountsToken(handler: AccountsHandler, user: UserData): IAMToken =
    handler.getToken(user, true, false)
