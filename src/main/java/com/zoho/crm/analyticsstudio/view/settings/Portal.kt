/*
 * Pairs the current organization with whether it is the only one.
 */
package com.zoho.crm.analyticsstudio.view.settings

import com.zoho.crm.sdk.android.crud.ZCRMOrganization

data class Portal(val currentPortal : ZCRMOrganization, val isSinglePortal : Boolean)
