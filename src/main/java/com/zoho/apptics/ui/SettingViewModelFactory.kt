package com.zoho.apptics.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import setting.SettingAction

/**
 * Builds the settings screen's view model over the given settings.
 */
class SettingViewModelFactory(private val settingAction: SettingAction) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingViewModel(settingAction) as T
}
