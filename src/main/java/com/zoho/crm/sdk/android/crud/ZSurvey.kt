/*
 * Identifies a survey by its numeric id and name.
 */
package com.zoho.crm.sdk.android.crud

public data class ZSurvey(val id: Long, val name: String)
