/*
 * Runs when a group's image has loaded: it stores the bitmap on the group and then refreshes
 * whichever adapter the comparator's mode uses.
 */
package com.zoho.crm.charts.comparator

import android.graphics.Bitmap

internal class ZCRMComparatorImageCallback(private val group : ZCRMComparatorGroup,
                                           private val comparator: ZCRMComparator,
                                           private val index: Int) : (Bitmap) -> Unit {

    override fun invoke(bitmap : Bitmap)  {
        group.image = bitmap
        // The new adapter refreshes only the item at index; the old adapter reloads all its
        // headers.
        if(comparator.mode.isNew && comparator.hasNewAdapter()) {
            comparator.newAdapter.notifyItemChanged(index)
        } else if(comparator.mode.isOld && comparator.hasComparatorAdapter()) {
            comparator.comparatorAdapter.groups = comparator.groupings.groups
            comparator.comparatorAdapter.reloadHeaders()
        }
    }

}
