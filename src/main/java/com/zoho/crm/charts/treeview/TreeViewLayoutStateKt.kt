/*
 * Checks whether a view type is among the config's dimension-cacheable view types.
 */
package com.zoho.crm.charts.treeview

internal fun Int.isCacheable(config: ZCRMTreeView.Configs) =
    config.dimensionCacheableViewTypes.contains(this)
