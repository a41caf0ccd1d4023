/*
 * Adapter for a four-page onboarding pager built on RecyclerView. Titles, messages and the two
 * image lists are parallel lists indexed by position, so their entries must stay in the same
 * order; the resource names run in the order 1, 2, 4, 3. Each bind sets the fonts, shows the app
 * title only on the first page, and uses Glide to load the page image, taken from the dark list
 * when ThemeManager reports night mode.
 */
package com.zoho.crm.analyticsstudio.adaptor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.OnboardingPagerLayoutBinding
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager

class OnBoardingViewPagerAdapter(context: Context, var isNightMode: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The first asset is shared by both lists; the other pages have separate light and dark
     * images.
     */
    private val images = arrayListOf(
        R.mipmap.onboarding_asset_1,
        R.mipmap.onboarding_asset_2_light,
        R.mipmap.onboarding_asset_4_light,
        R.mipmap.onboarding_asset_3_light
    )

    private val imagesDark = arrayListOf(
        R.mipmap.onboarding_asset_1,
        R.mipmap.onboarding_asset_2,
        R.mipmap.onboarding_asset_4,
        R.mipmap.onboarding_asset_3
    )

    /**
     * Strings are resolved once, from the constructor context, so a later locale change shows only
     * in a newly built adapter.
     */
    private val titles = arrayListOf(
        context.resources.getString(R.string.onBoardingTitle1),
        context.resources.getString(R.string.onBoardingTitle2),
        context.resources.getString(R.string.onBoardingTitle4),
        context.resources.getString(R.string.onBoardingTitle3),
    )

    private val messages = arrayListOf(
        context.resources.getString(R.string.onBoardingMsg1),
        context.resources.getString(R.string.onBoardingMsg2),
        context.resources.getString(R.string.onBoardingMsg4),
        context.resources.getString(R.string.onBoardingMsg3)
    )

    /**
     * The count comes from titles, so every other list needs at least as many entries or binding
     * goes out of range.
     */
    override fun getItemCount() = titles.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is OnBoardScreenViewHolder) {
                holder.binding.apply {

                    headingView.text = titles[position]
                    headingView.typeface = FontManager.getFont(root.context, FontManager.Style.SemiBold)

                    descriptionView.text = messages[position]
                    descriptionView.typeface = FontManager.getFont(root.context, FontManager.Style.Regular)

                    appTitleText.typeface = FontManager.getFont(root.context, FontManager.Style.Bold)
                    appTitleText.visibility = if(position == 0){ View.VISIBLE }else{ View.GONE }

                    val requestOptions = RequestOptions()
                    // RGB_565 decodes at two bytes per pixel instead of four for ARGB_8888,
                    // halving bitmap memory but dropping alpha.
                    requestOptions.format(DecodeFormat.PREFER_RGB_565)

                    // Night mode is checked on every bind through the application context; without
                    // a context the light list is used.
                    val imageUrl: ArrayList<Int> = root.context?.applicationContext?.let {
                        if(ThemeManager.isNightMode(it)){
                            imagesDark
                        }else{
                            images
                        }
                    }?:  images

                    Glide.with(root.context)
                        .load(imageUrl[position])
                        .apply(requestOptions)
                        .into(mobileImage)
                }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = OnboardingPagerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OnBoardScreenViewHolder(binding)
    }

    class OnBoardScreenViewHolder(val binding: OnboardingPagerLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
    }

    /**
     * The first page gets type 0 and every other page gets type 1, but onCreateViewHolder builds
     * the same holder for both types.
     */
    override fun getItemViewType(position: Int): Int {

        return if(position == 0) { 0 }else { 1 }
    }

}
