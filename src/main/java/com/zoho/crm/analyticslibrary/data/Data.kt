/*
 * Holds an optional value of type T together with an integer index, defaulting to -1.
 */
package com.zoho.crm.analyticslibrary.data

data class Data<T>(var index: Int = -1, var data : T?=null)
