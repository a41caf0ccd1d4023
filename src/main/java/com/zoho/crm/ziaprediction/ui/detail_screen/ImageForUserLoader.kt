/*
 * Adapts the shared view model's user image lookup into a suspend function from user id to an
 * optional drawable, with the context bound in.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import android.content.Context
import android.graphics.drawable.Drawable
import com.zoho.crm.ziaprediction.ui.SharedViewModel

class ImageForUserLoader(
    private val sharedViewModel: SharedViewModel,
    private val context: Context
) : suspend (Long) -> Drawable? {
    override suspend fun invoke(userId: Long): Drawable? {
        return sharedViewModel.getImageForUser(context, userId)
    }
}
