/*
 * Groups simple keyword data into positive, negative, neutral and occurrence lists. Equality
 * compares all four lists element by element, and the hash combines their hashes with the usual 31
 * multiplier.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

data class Keywords(
        val positiveList: List<SimpleKeywordData>,
        val negativeList: List<SimpleKeywordData>,
        val neutralList: List<SimpleKeywordData>,
        val occurrencesList: List<SimpleKeywordData> = ArrayList()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Keywords) return false
        if (positiveList != other.positiveList) return false
        if (negativeList != other.negativeList) return false
        if (neutralList != other.neutralList) return false
        if (occurrencesList != other.occurrencesList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = positiveList.hashCode()
        result = 31 * result + negativeList.hashCode()
        result = 31 * result + neutralList.hashCode()
        result = 31 * result + occurrencesList.hashCode()
        return result
    }

    /**
     * occurrencesList is not checked, so a Keywords holding only occurrences still counts as
     * empty.
     */
    fun isEmpty() = positiveList.isEmpty() && negativeList.isEmpty() && neutralList.isEmpty()
}
