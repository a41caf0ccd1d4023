// Stand-in for the analytics core: the UI settings of its own screens (dark-mode listener, whether the app's theme is in use).
package uisettings

import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.DarkModeListener

object AppticsUiSettings {
    var isCustomThemeEnabled: Boolean = true
        private set

    fun getDarkModeListener(): DarkModeListener? = Apptics.darkModeListener

    fun setCustomThemeEnabled(enabled: Boolean) {
        isCustomThemeEnabled = enabled
    }
}
