/*
 * A sealed, covariant base for result types such as Failure; it declares no members.
 */
package com.zoho.crm.analyticslibrary.client

sealed class ZCRMAResult<out T> {
}
