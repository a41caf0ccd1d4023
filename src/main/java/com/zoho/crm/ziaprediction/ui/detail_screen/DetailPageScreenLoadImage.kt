/*
 * Suspending loader that gets a user's image by id through the shared view model, using the stored
 * context. Its possibly null result is returned unchanged.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import android.content.Context
import android.graphics.drawable.Drawable
import com.zoho.crm.ziaprediction.ui.SharedViewModel

internal class DetailPageScreenLoadImage(
    private val sharedViewModel: SharedViewModel,
    private val context: Context
) : suspend (Long) -> Drawable? {
    override suspend fun invoke(userId: Long): Drawable? {
        return sharedViewModel.getImageForUser(context, userId)
    }
}
