package com.zoho.crm.besttimeanalytics.ui.charts.listeners

/** Told which chart element (a shape, an entry) was clicked. */
typealias DataClickListener = (data: Any) -> Unit

/** Told that the selection was cleared, or that a card should close. */
typealias DataUnSelectCallback = () -> Unit
