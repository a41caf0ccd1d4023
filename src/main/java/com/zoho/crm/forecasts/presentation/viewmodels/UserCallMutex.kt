/*
 * A single top-level Mutex, created lazily on first access.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import kotlinx.coroutines.sync.Mutex

val userCallMutex: Mutex by lazy { Mutex() }
