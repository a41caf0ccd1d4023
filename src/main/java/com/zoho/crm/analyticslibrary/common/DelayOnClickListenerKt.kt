/*
 * Minimum gap in milliseconds between taps that DoubleClickAvoidListener accepts.
 */
package com.zoho.crm.analyticslibrary.common

const val MIN_DELAY_MS = 500L
