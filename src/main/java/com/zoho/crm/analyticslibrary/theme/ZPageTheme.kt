/*
 * Reads status bar, title bar, background and navigation bar colors from a given style resource
 * through the ZPageTheme styleable. Any color the style leaves out falls back to the matching
 * attribute resolved on the context's theme wrapper.
 */
package com.zoho.crm.analyticslibrary.theme

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

class ZPageTheme(
    resourceId: Int,
    context: Context
) {

    val statusBarColor: Int
    val titleBarColor: Int
    val backgroundColor: Int
    val navigationBarColor: Int


    init {
        val mTypedArray = context.obtainStyledAttributes(resourceId,R.styleable.ZPageTheme)
        statusBarColor = mTypedArray.getColor(R.styleable.ZPageTheme_statusBarColor,
            context.getContextThemeWrapper().getAttributeColor(R.attr.statusBarColor)
        )
        titleBarColor = mTypedArray.getColor(R.styleable.ZPageTheme_titleBarColor,context.getContextThemeWrapper().getAttributeColor(R.attr.titleBarColor)
        )
        backgroundColor =  mTypedArray.getColor(R.styleable.ZPageTheme_backgroundColor,
            context.getContextThemeWrapper().getAttributeColor(R.attr.backgroundColor))
        navigationBarColor = mTypedArray.getColor(R.styleable.ZPageTheme_navigationBarColor,
            context.getContextThemeWrapper().getAttributeColor(R.attr.navigationBarColor)
        )

        // Recycling hands the TypedArray back to the system, so all four reads must happen before
        // this line.
        mTypedArray.recycle()
    }

}
