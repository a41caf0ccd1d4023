package com.zoho.crm.analyticslibrary.client.exceptions

/**
 * Exception when user is on other call
 */
class UserOnOtherCallException(val code: String = "USER_ON_OTHER_CALL", message: String = "Unable to start call as the user is currently on another call."): Exception(message)
