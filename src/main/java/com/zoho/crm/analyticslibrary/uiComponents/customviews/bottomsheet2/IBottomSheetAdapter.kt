/*
 * Contract that BottomSheetAdapter forwards to: dataSet's size becomes the item count, and holder
 * creation and binding are passed through unchanged.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2

import android.view.ViewGroup

interface IBottomSheetAdapter {
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomSheetAdapter.BottomSheetViewHolder
    val dataSet: List<Any>
    fun getMeasuredHeight(dataSetPosition: Int): Int
    fun onBindViewHolder(holder: BottomSheetAdapter.BottomSheetViewHolder, position: Int)
}
