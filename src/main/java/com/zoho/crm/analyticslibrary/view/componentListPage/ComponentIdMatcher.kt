/*
 * Predicate for find or filter that is true for component metadata whose id equals the given id.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta

internal class ComponentIdMatcher(private val componentId: Long): (ZCRMBaseComponentMeta) -> Boolean {
    override fun invoke(it: ZCRMBaseComponentMeta): Boolean = it.id == componentId
}
