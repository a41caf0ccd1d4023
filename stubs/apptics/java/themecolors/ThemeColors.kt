// Stand-in for the analytics core: paints a core screen's system bars with the colours of the theme it runs in.
package themecolors

import android.app.Activity
import android.util.TypedValue

object ThemeColors {
    fun applyTo(activity: Activity) {
        val value = TypedValue()
        if (activity.theme.resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
            activity.window.statusBarColor = value.data
            activity.window.navigationBarColor = value.data
        }
    }
}
