package com.zoho.crm.charts.comparator

import android.graphics.Bitmap

/**
 * This interface is used for implementing the comparator's data
 *
 */
interface ZCRMComparatorDataAdaptor {

    /**
     * To get the data when the chunk and group are sent.
     */
    fun dataFor(chunk: ZCRMComparatorChunk, group: ZCRMComparatorGroup): ZCRMChunkData

    /**
     * To get the image of a group
     */
    fun groupImageOf(group : ZCRMComparatorGroup, bitMap: (Bitmap) -> Unit)

}
