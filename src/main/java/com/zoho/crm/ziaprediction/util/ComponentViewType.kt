package com.zoho.crm.ziaprediction.util

/**
 * Enum persisting the type
 */
internal enum class ComponentViewType{
    OverView,
    DetailedView,
    /**
     * This is the fallback value of LocalComponentViewType when no ancestor provides a view type.
     */
    UnKnown
}
