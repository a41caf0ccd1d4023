/*
 * Keeps one process-wide map from module API names to names; addModule overwrites duplicates, and
 * getModuleName returns the API name itself when none is stored.
 */
package com.zoho.crm.analyticsstudio.data

object ModuleHelper {

    private val moduleAPINameToModuleNameMap : HashMap<String, String> = HashMap()

    fun addModule(moduleAPIName: String, moduleName: String) {
        moduleAPINameToModuleNameMap[moduleAPIName] = moduleName
    }

    fun getModuleName(moduleAPIName: String) : String {
        return moduleAPINameToModuleNameMap[moduleAPIName] ?: moduleAPIName
    }

}
