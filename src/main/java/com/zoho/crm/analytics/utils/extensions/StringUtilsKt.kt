/*
 * Removes / \ : * ? " < > | from a string.
 */
package com.zoho.crm.analytics.utils.extensions

fun String.removeSpecialCharacters(): String {
    val regex = "[/*]|\\*|[\"*]|[*]|[\\\\?*]|[:*]|[|*]|[<*]|[>*]".toRegex()
    val sanitizedFileName = this.replace(regex, "")
    // Input such as "**" leaves nothing, so "_" is returned.
    return if (sanitizedFileName.isEmpty()) "_" else sanitizedFileName
}
