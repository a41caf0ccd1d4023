package com.zoho.crm.analyticslibrary

/**
 * Runs when a selection or a dialog is dismissed.
 */
typealias DataUnSelectCallback = () -> Unit
