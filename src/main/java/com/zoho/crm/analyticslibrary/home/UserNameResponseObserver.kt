/*
 * Fills the home header's greeting and company icon from a fetched image response. On success, it
 * decodes the stream on an IO thread, shows the bitmap on the main thread, then loads the org
 * image, or the themed default icon, over it with Glide using rounded corners. On failure, it
 * shows the themed default icon directly. Both branches use the SDK config's user name first and
 * fall back to the view model's name.
 */
package com.zoho.crm.analyticslibrary.home

import android.graphics.BitmapFactory
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.InputStream

internal class UserNameResponseObserver(private val homeFragment: HomeFragment) {

    suspend operator fun invoke(response: Response<InputStream?>) {
        if (response is Response.Success) {

            //set user name
            homeFragment.binding.userName.apply {
                // Example: if the config has no user name, the view model's name is put into the
                // zcrma_welcome string.
                val userName = ZCRMAnalyticsSDK.getInstance().mConfigs.getUserName() ?: homeFragment.mViewModel.getUserName()
                text = homeFragment.binding.root.context.getString(R.string.zcrma_welcome, userName)
                visibility = View.VISIBLE
                setTypeface(FontManager.getFont(homeFragment.binding.root.context, FontManager.Style.SemiBold))
            }

            //set company icon
            try {
                // The icon becomes visible before decoding finishes, so it keeps its current
                // drawable until a bitmap arrives.
                homeFragment.binding.companyIcon.visibility = View.VISIBLE
                // The join() after this block suspends invoke until the bitmap is set, so the
                // Glide load below is applied after it and does not race it.
                CoroutineScope(Dispatchers.IO).launch {
                    // decodeStream returns null for an unreadable stream, and passing null to
                    // setImageBitmap clears the icon.
                    val decodedStream = BitmapFactory.decodeStream(response.data)
                    withContext(Dispatchers.Main) {
                        homeFragment.binding.companyIcon.apply {
                            setImageBitmap(decodedStream)
                            clipToOutline = true
                        }
                    }
                }.join()

                //load org image into company icon
                homeFragment.homeFragmentRef?.get()?.context?.applicationContext.let {
                    it?.let { context ->
                        Glide.with(context)
                            .load(homeFragment.mViewModel.orgImage ?: homeFragment.binding.root.context.getContextThemeWrapper().getAttributeDrawable(R.attr.companyIcon))
                            .apply(
                                RequestOptions()
                                    .transform(RoundedCorners(CommonUtils.dpToPx(8)))
                            )
                            .into(homeFragment.binding.companyIcon.apply { alpha = 0.8f })
                    }
                }
            }

            catch (e: Exception) {
                // Errors that reach this catch are only logged, and the greeting set above stays
                // visible.
                AnalyticsLogger.logFailureOf(e)
            }

        }
        else {

            //set company icon
            homeFragment.binding.companyIcon.setImageDrawable(homeFragment.requireContext().getContextThemeWrapper().getAttributeDrawable(R.attr.companyIcon))
            homeFragment.binding.companyIcon.visibility = View.VISIBLE

            //set user name
            homeFragment.binding.userName.apply {
                val userName = ZCRMAnalyticsSDK.getInstance().mConfigs.getUserName() ?: homeFragment.mViewModel.getUserName()
                text = homeFragment.binding.root.context.getString(R.string.zcrma_welcome, userName)
                visibility = View.VISIBLE
                setTypeface(FontManager.getFont(homeFragment.binding.root.context, FontManager.Style.SemiBold))
            }
        }
    }
}
