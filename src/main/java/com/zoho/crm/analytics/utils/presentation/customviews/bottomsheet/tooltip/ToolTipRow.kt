/*
 * Holds the data for one tooltip entry: a label with an optional value, colour and bulletin, or a
 * table of Column cells with an optional keyword cell, description and keyword list. A Column
 * keeps a plain string and an optional styled copy.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip

import android.text.SpannableStringBuilder

import java.util.ArrayList

class ToolTipRow(
    var label: String,
    var value: CharSequence? = null,
    var color: Int? = null,
    var bulletinType: Bulletin? = null
) {

    /**
     * The label is left empty, so only the table section is built for this entry.
     */
    constructor(tableData: ArrayList<ArrayList<Column>>) : this("") {
        this.tableData = tableData
    }

    constructor() : this("")

    var description: String? = null

    var tableData: ArrayList<ArrayList<Column>>? = null
    var keyword: Column? = null
    var keywordsTitle: String? = null
    var keywords: List<String>? = null
    var extras: Any? = null

    enum class Bulletin { CIRCLE, NUMBER }
    /**
     * Equality and hash use only value, so colour and spans are ignored. For example, Column("A",
     * RED) equals Column("A").
     */
    class Column(var value: String, var color: Int? = null) {
        var spannableValue: SpannableStringBuilder? = null
        /**
         * value holds the plain-text form of the styled text, so two Columns with the same
         * characters but different spans are equal.
         */
        constructor(
            value: SpannableStringBuilder,
            color: Int? = null
        ): this(value.toString(), color) {
            this.spannableValue = value
            this.color = color
        }

        override fun equals(other: Any?): Boolean {
            if (other !is Column) return false
            return other.value == this.value
        }

        override fun hashCode(): Int {
            return this.value.hashCode()
        }

        override fun toString(): String {
            return "Column: ${this.value}, ${this.spannableValue}, ${this.color}"
        }
    }
}
