/*
 * Predicate with the same test as ComponentIdMatcher: for example, id 7 matches only merged metas
 * whose parentMeta.id is 7.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta

private class IndexComponentIdMatcher(private val id: Long) :
    (VOCMergedComponentMeta) -> Boolean {
    override fun invoke(it: VOCMergedComponentMeta) = it.parentMeta.id == id
}
