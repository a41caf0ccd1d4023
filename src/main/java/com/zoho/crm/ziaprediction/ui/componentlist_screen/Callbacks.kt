package com.zoho.crm.ziaprediction.ui.componentlist_screen

/** Told which item (a dataset chip, a chart) was picked. */
typealias DataClickListener = (data: Any) -> Unit

/** Told that an action without data happened, such as opening the active predictions. */
typealias DataUnSelectCallback = () -> Unit
