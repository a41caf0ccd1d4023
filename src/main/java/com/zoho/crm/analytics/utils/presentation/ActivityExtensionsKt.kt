/*
 * Hides the soft keyboard for the given window token. Nothing happens if InputMethodManager cannot
 * be obtained, and 0 means no extra hide flags.
 */
package com.zoho.crm.analytics.utils.presentation

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.inputmethod.InputMethodManager

fun Activity.hideSoftKeyboard(windowToken: IBinder) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
}
