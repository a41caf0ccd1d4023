/*
 * Table and column name constants for stored module information.
 */
package com.zoho.crm.analyticsstudio.repo.room

object Module {
    const val MODULE_INFO = "module_info"
    const val MODULE = "module"
    const val MODULE_API_NAME = "module_api_name"
    const val DISPLAY_NAME = "display_name"
}
