/*
 * Collects the distinct parent component ids of merged component metas, keeping first-seen order.
 */
package com.zoho.crm.analyticslibrary.voc.util

import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta

fun List<VOCMergedComponentMeta>.mapIds(): ArrayList<Long> =
        ArrayList<Long>().also { list -> forEach { if(!list.contains(it.parentMeta.id)) list.add(it.parentMeta.id) } }
