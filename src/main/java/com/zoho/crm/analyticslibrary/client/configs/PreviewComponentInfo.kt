/*
 * Sealed id-and-name description of a preview component; its only subtype, Kiosk, adds a type
 * defaulting to HOME_PAGE_DASHBOARD.
 */
package com.zoho.crm.analyticslibrary.client.configs

sealed class PreviewComponentInfo (
    val id: Long,
    val name: String
) {

    class Kiosk(
       val type: PreviewComponentType = PreviewComponentType.HOME_PAGE_DASHBOARD,
        id: Long,
        name: String
    ) : PreviewComponentInfo(id, name)

}
