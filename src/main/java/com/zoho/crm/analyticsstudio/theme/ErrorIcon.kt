/*
 * A fixed set of three error kinds that carry no data of their own.
 */
package com.zoho.crm.analyticsstudio.theme

enum class ErrorIcon{
    NO_PERMISSION,
    NO_NETWORK,
    FREE_EDITION;
}
