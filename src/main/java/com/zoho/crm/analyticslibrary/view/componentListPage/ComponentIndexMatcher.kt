/*
 * Predicate that compares a component's id with the given value; for example, 42 matches only
 * metadata whose id is 42.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta

internal class ComponentIndexMatcher(private val id: Long): (ZCRMBaseComponentMeta) -> Boolean {
    override fun invoke(it: ZCRMBaseComponentMeta): Boolean = it.id == id
}
