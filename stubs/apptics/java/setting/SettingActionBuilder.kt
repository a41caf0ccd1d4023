// Stand-in for the analytics core: builds the settings the widget works on.
package setting

import com.zoho.apptics.ui.SettingActionImpl

class SettingActionBuilder {
    fun build(): SettingAction = SettingActionImpl()
}
