/*
 * Predicate that is true only when a merged component meta's parent meta id equals the given id;
 * for example, id 42 matches parentMeta.id 42.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta

private class ComponentIdMatcher(private val componentId: Long) :
    (VOCMergedComponentMeta) -> Boolean {
    override fun invoke(it: VOCMergedComponentMeta) = it.parentMeta.id == componentId
}
