/*
 * Caps the toolbar search view's width just before it is drawn, so that it leaves room for the
 * toolbar's menu views. On its first run the listener removes itself. It tints each image-button
 * child with the theme's toolbarMenuIconColor and adds up the measured widths of the menu views
 * and image buttons. It then subtracts that sum plus 16dp from the header's measured width.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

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

internal class SearchViewPreDrawListener(private val owner: ZCRMAnalyticsFragment, private val context: Context) :
    ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // If the fragment reference is null or cleared, nothing happens and the listener stays
        // registered for the next pre-draw.
        owner.analyticsFragmentRef?.get()?.let { fragment ->
            fragment.toolBarSearchView.viewTreeObserver.removeOnPreDrawListener(this)

            // Width taken by the toolbar's menu views, kept free of the search view
            var rightPadding = 0
            val toolBarChildCount = owner.analyticsToolBar?.childCount ?: 0
            for (i in 0 until toolBarChildCount) {
                val view = owner.analyticsToolBar?.getChildAt(i)
                val isActionMenuItemView = view is AppCompatImageButton
                if (isActionMenuItemView) {
                    (view as AppCompatImageButton).setColorFilter(LightingColorFilter(Color.BLACK, getAttributeColor(getContextThemeWrapper(context) , R.attr.toolbarMenuIconColor)))
                }

                if (view is ActionMenuView || isActionMenuItemView) {
                    rightPadding += view!!.measuredWidth
                }
            }

            // For example, a 1080px header with 300px of menu views leaves 780px, minus 16dp in
            // pixels.
            val maxWidthForSearchView =
                fragment.binding.headerView.measuredWidth - rightPadding - CommonUtils.dpToPx(16)
            fragment.toolBarSearchView.maxWidth = maxWidthForSearchView
        }

        // Returning true lets the current draw pass go ahead.
        return true
    }
}
