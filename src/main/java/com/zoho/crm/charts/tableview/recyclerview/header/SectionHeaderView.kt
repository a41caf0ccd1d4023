package com.zoho.crm.charts.tableview.recyclerview.header

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.tableview.ITableView
import com.zoho.crm.charts.tableview.data.TableHeader

/**
 * Custom Linear Layout used to generate the view for section header.
 * @param context the context.
 * @param tableView the instance of table view.
 * */
@SuppressLint("ViewConstructor")
internal class SectionHeaderView(context: Context, val tableView: ITableView) : LinearLayout(context) {

    /**
     * This is replaced from the data provider on every notifyDataSetChange, and the header views
     * are rebuilt from it.
     */
    var dataSet: List<TableHeader> = emptyList()

    init {
        id = View.generateViewId()
        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
        orientation = HORIZONTAL
        dataSet.forEach {
            addHeaderView(this, it)
        }
    }

    /**
     * Recursive method that parses the header recursively till the leaf nodes to init the header of the table view.
     * @param container the place to init the linear layout.
     * @param tableHeader the table header required for defining the header.
     * */
    private fun addHeaderView(container: LinearLayout, tableHeader: TableHeader) {
        // Each header gets a vertical column with its label on top. Below the label sits a
        // horizontal row holding its sub headers, which are built recursively.
        val newLinearLayout =
            LinearLayout(context).also {
                it.id = View.generateViewId()
                // A leaf header lets its container fill the height, while a header with sub
                // headers makes the container wrap them.
                container.layoutParams.height =
                    if (tableHeader.subHeaders == null) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
                it.orientation = VERTICAL
                container.addView(it)
            }
        val newTextView =
            TextView(context).also {
                it.id = View.generateViewId()
                // The width comes from the shared width map minus the left margin, so label plus
                // margin equals the mapped width. Headers missing from the map fill the parent.
                val width = tableView.widthMap[tableHeader]?.minus(tableView.dataMargin) ?: ViewGroup.LayoutParams.MATCH_PARENT
                val layoutParams =
                    LinearLayout.LayoutParams(
                        width,
                        if (tableHeader.subHeaders != null) ViewGroup.LayoutParams.WRAP_CONTENT else MATCH_PARENT,
                    ).also { it2 ->
                        it2.setMargins(tableView.dataMargin, tableView.dataMargin, dpToPx(0), dpToPx(0))
                    }
                it.layoutParams = layoutParams
                it.setPadding(
                    tableView.dataPadding,
                    tableView.dataPadding,
                    tableView.dataPadding,
                    tableView.dataPadding,
                )
                it.setBackgroundColor(Color.GREEN)
                it.maxLines = 1
                it.text = tableHeader.label
                it.textSize = tableView.tableStyle.headerTextSize
                it.setTextColor(tableView.tableStyle.headerTextColor)
                it.setBackgroundColor(tableView.tableStyle.headerBackgroundColor)
                newLinearLayout.addView(it)
            }
        // Only headers with sub headers get the nested row; leaf headers end the recursion.
        val newLinearLayoutTwo = tableHeader.subHeaders?.let {
            LinearLayout(context).also {
                it.id = View.generateViewId()
                it.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                it.orientation = HORIZONTAL
                newLinearLayout.addView(it)
            }
        }
        newLinearLayoutTwo?.let {
            tableHeader.subHeaders?.forEach { subHeader ->
                addHeaderView(it, subHeader)
            }
        }
    }

    /**
     * Method called by the table view when notifyDataSetChange is called.
     * Always call this method to reset the header view.
     * */
    fun notifyDataSetChange() {
        // Old views are removed first, or each call would append another copy of every header.
        this.removeAllViews()
        dataSet = tableView.dataProvider.sectionHeaders
        dataSet.forEach {
            addHeaderView(this, it)
        }
    }
}
