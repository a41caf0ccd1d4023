/*
 * Hides the connectivity check behind one Boolean method, so callers need no Context.
 */
package com.zoho.crm.besttimeanalytics.di

interface NetworkChecker {
    fun isInternetAvailable(): Boolean
}
