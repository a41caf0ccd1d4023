/*
 * Suspending function object that fetches a user's drawable through the shared view model; the
 * result may be null, which callers must handle.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import android.graphics.drawable.Drawable
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel

internal class ImageLoader(val sharedDataViewModel: SharedDataViewModel) :
	suspend (Long) -> Drawable? {
	override suspend fun invoke(userId: Long): Drawable? {
		return sharedDataViewModel.getImageForUser(userId)
	}
}
