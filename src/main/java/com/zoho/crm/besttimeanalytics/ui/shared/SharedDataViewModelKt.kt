@file:JvmName("SharedDataViewModelKt")

package com.zoho.crm.besttimeanalytics.ui.shared

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry

// Returns the Hilt view model scoped to the given back stack entry, or null without one.
@Composable
inline fun <reified T : ViewModel> sharedViewModel(
    navBackStackEntry: NavBackStackEntry?
): T? {
    if (navBackStackEntry == null) return null
    // Callers passing the same back stack entry get the same instance of T.
    return hiltViewModel(navBackStackEntry)
}
