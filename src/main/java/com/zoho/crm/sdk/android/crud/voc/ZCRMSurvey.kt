package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.Serializable

/**
 * This class represents the Survey in Voice of Customer.
 */
@Serializable
data class ZCRMSurvey(val name: String, val value: Long)
