/*
 * Finds the newest back stack entry and tells a fragment whether that entry has a given name.
 */
package com.zoho.crm.analytics.utils.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.getLastBackStack(): FragmentManager.BackStackEntry? {
    // An empty stack gives index -1, so the result is null.
    val index = this.backStackEntryCount - 1
    return if (index >= 0) getBackStackEntryAt(index) else null
}

fun Fragment.isOnTop(entryName: String): Boolean {
    // Catches the exception parentFragmentManager throws on a detached fragment. That case, an
    // empty stack, or a different name all give false.
    return kotlin.runCatching {
        parentFragmentManager.run {
            getLastBackStack()?.run { this.name == entryName } ?: false
        }
    }.getOrElse { false }
}
