/*
 * Five failure kinds: permission, network, login, account and session problems.
 */
package com.zoho.crm.analyticsstudio.controller

enum class CRMSDKException {
    NO_PERMISSION,
    NO_NETWORK,
    LOGIN_FAILED,
    NO_CRM_ACCOUNT,
    SESSION_EXPIRED,
}
