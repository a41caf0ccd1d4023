/*
 * Lists the view kinds a component can take: overview, detailed or unknown.
 */
package com.zoho.crm.besttimeanalytics.util

enum class ComponentViewType {
    OverView, DetailedView, UnKnown
}
