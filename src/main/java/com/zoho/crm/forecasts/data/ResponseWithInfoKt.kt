/*
 * Swaps in a new payload of any type and keeps this response's info.
 */
package com.zoho.crm.forecasts.data

fun <T, E> ResponseWithInfo<T>.transform(data: E) = ResponseWithInfo(data, this.info)
