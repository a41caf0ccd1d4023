package com.zoho.accounts.zohoaccounts

/**
 * Callbacks for the outcome of a push verification notification.
 */
interface OnVerifyPushListener {

    /**
     * To handle the success result of notification.
     */
    fun onVerifySuccess()

    /**
     * To handle the failure result of notification.
     * @param codes iamErrorCodes
     */
    fun onVerifyFailed(codes: IAMErrorCodes)


    fun onDismiss()
}
