/*
 * Holds the module list and publishes two streams from viewModelScope: the selected module as
 * state, and hidden module API names as one-off events. Callers fill the list with init, then call
 * selectModule and hideModule.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ModuleViewModel : ViewModel() {

    /**
     * Each call to init appends to this list, so calling it twice adds the modules twice.
     */
    private val modules : ArrayList<ModuleInfo> = arrayListOf()

    private val _selectedModule = MutableStateFlow<ModuleInfo?>(null)
    val selectedModule = _selectedModule.asStateFlow()

    /**
     * With no replay, names emitted while nobody is collecting are dropped.
     */
    private val _removeModule = MutableSharedFlow<String>(replay = 0)
    val removeModule = _removeModule.asSharedFlow()

    fun init(modules : List<ModuleInfo>){
        this.modules.addAll(modules)
    }

    fun selectModule(moduleInfo: ModuleInfo){
        viewModelScope.launch {
            // A StateFlow skips emissions equal to its current value, so reselecting an equal
            // module does not notify collectors.
            _selectedModule.emit(moduleInfo)
        }
    }

    fun hideModule(moduleAPIName: String){
        viewModelScope.launch {
            _removeModule.emit(moduleAPIName)
        }
    }

}
