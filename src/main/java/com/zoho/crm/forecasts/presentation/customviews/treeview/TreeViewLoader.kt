/*
 * Holds loader rows in the forecast tree. bindData does nothing, so the row's layout is shown as
 * inflated, with no data bound.
 */
package com.zoho.crm.forecasts.presentation.customviews.treeview

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.charts.treeview.ZCRMTreeView
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.forecasts.presentation.state.ForecastData

class TreeViewLoader(val view: ConstraintLayout) : ZCRMTreeView.ViewHolder<ForecastData, ConstraintLayout>(view) {
    override fun bindData(
        position: Int,
        node: TreeNode<ForecastData>,
        parent: ZCRMTreeView<ForecastData, ConstraintLayout>
    ) {
    }
}
