/*
 * On the next pre-draw pass of the toolbar search view, tints the toolbar's icon buttons with the
 * themed menu icon color. It then limits the search view's width to the header width left over
 * after the menu items and a 16 dp margin. The listener removes itself first, so this work runs
 * once per registration.
 */
package com.zoho.crm.analyticslibrary.home

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.ViewTreeObserver
import android.widget.ActionMenuView
import androidx.appcompat.widget.AppCompatImageButton
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

internal class SearchExpandPreDrawListener(private val homeFragment: HomeFragment, private val context: Context): ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // If the reference yields no fragment, the ?.apply chain becomes null, so neither the
        // removal nor the sizing runs.
        homeFragment.homeFragmentRef?.get()?.apply {
            toolBarSearchView.viewTreeObserver.removeOnPreDrawListener(this@SearchExpandPreDrawListener)
        }?.apply {
            var menuItemsWidth = 0

            for (i in 0 until (homeFragment.analyticsToolBar?.toolbar?.childCount ?: 0)) {
                val view = homeFragment.analyticsToolBar?.toolbar?.getChildAt(i)

                if (view is AppCompatImageButton) {
                    view.colorFilter =
                        LightingColorFilter(Color.BLACK, this@SearchExpandPreDrawListener.context.getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor))
                }

                // Adds up the widths of menu and AppCompatImageButton views.
                if (view is ActionMenuView || view is AppCompatImageButton) {
                    menuItemsWidth += view?.measuredWidth ?: 0
                }
            }
            // Example: with a 1080 px header, 300 px of menu items and dpToPx(16) returning 32,
            // maxWidth becomes 748.
            toolBarSearchView.maxWidth = (binding.headerView.measuredWidth - menuItemsWidth - CommonUtils.dpToPx(16))
        }
        // Returning true lets the current draw continue.
        return true
    }
}
