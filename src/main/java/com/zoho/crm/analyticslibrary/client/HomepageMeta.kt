/*
 * Pairs a homepage's numeric id with its name, compared by value.
 */
package com.zoho.crm.analyticslibrary.client

data class HomepageMeta(val id: Long, val name: String)
