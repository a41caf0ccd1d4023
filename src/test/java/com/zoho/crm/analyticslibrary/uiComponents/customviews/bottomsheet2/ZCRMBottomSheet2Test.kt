/*
 * A Robolectric test that gives ZCRMBottomSheet2 an adapter with no items and zero measured height
 * and sets its minimum state to HALF_EXPANDED. It then asks the sheet to animate to FULL_EXPANDED.
 * The test passes when that call returns without throwing.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCRMBottomSheet2Test {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun emptySheetAskedForAnotherStateGoesToMinStateOnce() {
        val sheet = ZCRMBottomSheet2(context)
        // minState is set before setData and animateTo, so the empty sheet is measured against it.
        sheet.minState = ZCRMBottomSheet2.State.HALF_EXPANDED
        // The inline adapter overrides four members: an empty data set, bare FrameLayout holders,
        // zero height and a bind that does nothing.
        sheet.setData(null, object : IBottomSheetAdapter {
            override val dataSet: List<Any> = emptyList()
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                BottomSheetAdapter.BottomSheetViewHolder(FrameLayout(parent.context))
            // Every position measures 0, so no row adds to the sheet's height.
            override fun getMeasuredHeight(dataSetPosition: Int) = 0
            override fun onBindViewHolder(holder: BottomSheetAdapter.BottomSheetViewHolder, position: Int) {}
        })
        // The sheet rests below minState with no items: the call sends it to minState and returns.
        sheet.animateTo(ZCRMBottomSheet2.State.FULL_EXPANDED)
    }
}
