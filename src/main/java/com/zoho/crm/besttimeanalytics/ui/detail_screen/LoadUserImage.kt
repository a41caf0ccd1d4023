/*
 * Suspends while the shared view model fetches the image for the given zuid, returning null if it
 * has none.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import android.graphics.drawable.Drawable
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel

private suspend fun loadUserImage(
    sharedViewModel: SharedDataViewModel,
    zuid: Long
): Drawable? {
    return sharedViewModel.getImageForUser(zuid)
}
