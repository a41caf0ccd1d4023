/*
 * Gives each folder a Long id: user folders their own id, defaults their category ordinal.
 */
@file:JvmName("FolderDataKt")

package com.zoho.crm.analyticslibrary.reports.screens.folders.adapter

val FolderData.dbId
    get() = when (this) {
        is FolderData.Default -> category.ordinal.toLong()
        is FolderData.UserDefined -> id
    }
