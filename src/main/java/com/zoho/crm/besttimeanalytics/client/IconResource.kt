package com.zoho.crm.besttimeanalytics.client

/**
 * Used to provide different Drawable resources for Predefined icons.
 * @see [ZCRMBTAConfigs.getIcon]
 */
enum class IconResource {
    /**
     * Implementations of getIcon must return a drawable id for every constant, including any added
     * later.
     */
    DEFAULT_PROFILE_ICON,

    BACK_ICON,

    DETAIL_SCREEN_FILTER,

    COLLAPSE_ICON,

    EXPAND_ICON,

    NO_DATA_AVAILABLE,

    NO_BAR_CHART_DATA_AVAILABLE,

    NO_DONUT_CHART_DATA_AVAILABLE,

    NO_LINE_CHART_DATA_AVAILABLE,

    NO_TABLE_CHART_DATA_AVAILABLE,

    NO_NETWORK,

    NO_NETWORK_LAYOUT,

    SOMETHING_WENT_WRONG,

    DATA_CRUNCHING,

    NO_PERMISSION
}
