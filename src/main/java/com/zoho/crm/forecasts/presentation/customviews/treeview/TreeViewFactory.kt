/*
 * Supplies the views a ZCRMTreeView uses to show ForecastData nodes: a styled header text view and
 * two kinds of card view holders. getItemType tags each node as a loader or a data card, and
 * createViewHolder turns that tag into the matching inflated card. Both card kinds take their
 * width from getCardWidth at creation time and get equal margins. Data cards also receive the
 * deals name and fetch callback, which are handed unchanged to TreeViewHolder.
 */
package com.zoho.crm.forecasts.presentation.customviews.treeview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.ForecastCardLoadingLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.ForecastDataCardBinding
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.charts.treeview.ZCRMTreeView
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeLoader
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView
import com.zoho.crm.forecasts.presentation.state.ForecastData

class TreeViewFactory(
    private val dealsModulePluralName: String,
    private val onFetchData: suspend (TreeBranch<ForecastData>) -> Boolean,
    private val getCardWidth: () -> Float
) : ZCRMTreeView.Factory<ForecastData, ConstraintLayout>() {

    override fun createHeaderTextView(context: Context, parent: ViewGroup): TextView {
        return CustomTextView(context).apply {
            id = View.generateViewId()
            setTextColor(context.getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.primaryTextColor))
            setTypeface(CustomTextView.TypefaceStyle.SEMI_BOLD)
            layoutParams = ZCRMTreeView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textSize = 16f
            setPadding(16.dp, 12.dp, 12.dp, 6.dp)
        }
    }

    /**
     * Only the two values returned by getItemType are handled; any other item type throws
     * NotImplementedError.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup, itemType: Int): ZCRMTreeView.ViewHolder<ForecastData, ConstraintLayout> {
        return when (itemType) {
            LOADER_CARD -> createLoaderCardViewHolder(context, parent)
            DATA_CARD -> createDataCardViewHolder(context,parent)
            else -> throw NotImplementedError()
        }
    }

    private fun createDataCardViewHolder(context: Context, parent: ViewGroup): ZCRMTreeView.ViewHolder<ForecastData, ConstraintLayout> {
        // The binding is inflated without a parent, so layout params are set by hand below.
        val binding = ForecastDataCardBinding.inflate(LayoutInflater.from(context))
        binding.root.id = View.generateViewId()
        // Width is read from getCardWidth on every holder creation and truncated by toInt, e.g.
        // 312.7f becomes 312; holders already created keep their earlier width.
        binding.root.layoutParams = ZCRMTreeView.LayoutParams(
            getCardWidth().toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The same 4.dp value is applied to all four sides, matching the loader card below.
            4.dp.let {
                setMargins(it, it, it, it)
            }
        }
        return TreeViewHolder(binding, dealsModulePluralName, onFetchData)
    }

    private fun createLoaderCardViewHolder(context: Context, parent: ViewGroup): ZCRMTreeView.ViewHolder<ForecastData, ConstraintLayout> {
        val binding = ForecastCardLoadingLayoutBinding.inflate(LayoutInflater.from(context))
        binding.root.id = View.generateViewId()
        binding.root.layoutParams = ZCRMTreeView.LayoutParams(
            getCardWidth().toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            4.dp.let {
                setMargins(it, it, it, it)
            }
        }
        // Loader cards get only the root view, with no fetch callback or module name.
        return TreeViewLoader(binding.root)
    }

    /**
     * Any TreeLoader node gets a loader card; every other node gets a data card.
     */
    override fun getItemType(position: Int, data: TreeNode<ForecastData>): Int = if(data is TreeLoader) LOADER_CARD else DATA_CARD

    /**
     * These values must stay in step with the branches in createViewHolder.
     */
    companion object{
        const val LOADER_CARD = 1
        const val DATA_CARD = 2
    }
}
