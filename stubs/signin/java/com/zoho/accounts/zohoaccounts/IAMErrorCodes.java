// Stand-in for the sign-in SDK: the error codes the app looks up by name, each with a description and a trace.
package com.zoho.accounts.zohoaccounts;

public enum IAMErrorCodes {
    NETWORK_ERROR("No network connection"),
    one_auth_token_fetch_failure("Token fetch from the sign-in app failed"),
    UNAUTHORISED_USER("The user is not authorised"),
    no_user("No user is signed in"),
    inactive_refreshtoken("The session is no longer active"),
    invalid_mobile_code("The sign-in code is invalid"),
    INVALID_OAUTHTOKEN("The token is invalid"),
    unconfirmed_user("The account is not confirmed"),
    unconfirmed_user_refresh_failed("The account is not confirmed"),
    invalid_scope("A requested scope is invalid"),
    invalid_operation_type("The operation is not allowed"),
    unauthorized_client("The client is not authorised"),
    invalid_client("The client is invalid"),
    invalid_client_type("The client type is invalid"),
    invalid_json_response("The server answer could not be read"),
    refresh_token_limit_reached("Too many active sessions"),
    user_cancelled("Sign-in was cancelled"),
    invalid_external_url("The URL can not be opened with a session");

    private final String description;

    IAMErrorCodes(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Throwable getTrace() {
        return new Exception(name() + ": " + description);
    }
}
