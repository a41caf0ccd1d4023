/*
 * Reads the component id, sub-component index and module from the launching intent. A missing id
 * gives -555, a missing index gives 0, and a missing module throws.
 */
@file:JvmName("VocDetailedComponentKt")

package com.zoho.crm.analyticslibrary.voc.ui.detail_screen

import com.zoho.crm.analyticslibrary.data.getModule

val VocDetailedComponent.intentData: VocDetailedComponent.IntentData
    get() {
        val id = intent.getLongExtra("currentVocComponentID", -555)
        val index = intent.getIntExtra("subComponentIndex", 0)
        return VocDetailedComponent.IntentData(id, index, intent.getModule()!!)
    }
