/*
 * Holds one keyword's competitor rows and answers lookups on them. Each CompetitorKeywordInfo in
 * info carries a sentiment label, a rank, a count and per-competitor SplitInfo entries. Every
 * lookup takes the first info entry whose sentiment matches, and yields 0 or null when none does.
 * Equality and hashing use keyword alone, so the lists can be filled after the object is put in a
 * set or map.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

data class CompetitorKeywordData(override val keyword: String) : TableKeywordData {

    override val sentiments: ArrayList<String> = ArrayList()
    val competitors: ArrayList<String> = ArrayList()
    val info: ArrayList<CompetitorKeywordInfo> = ArrayList()

    /**
     * Lets callers write sentiment in data; it checks the info entries, not the sentiments list,
     * so a label found only in sentiments gives false.
     */
    operator fun contains(sentiment: String): Boolean {
        return info.any { it.sentiment == sentiment }
    }

    override fun equals(other: Any?): Boolean {
        if (other is CompetitorKeywordData)
            return (other.keyword == keyword)
        return false
    }

    fun getCustomerCountBasedOn(sentiment: String): Int {
        return info.firstOrNull { it.sentiment == sentiment }?.count ?: 0
    }

    fun getInfoBasedOn(sentiment: String): CompetitorKeywordInfo? {
        return info.find { it.sentiment == sentiment }
    }

    override fun hashCode(): Int {
        return keyword.hashCode()
    }

    fun getOverallRank(): Int {
        return info.find { it.sentiment == "Overall" }?.ranking ?: 0
    }

    fun getSentimentRankBasedOn(sentiment: String): Int {
        // Entries with ranking 0 are skipped, so with rows (Positive, 0) then (Positive, 3) this
        // returns 3, while getInfoBasedOn returns the first row.
        return info.find { (it.sentiment == sentiment) && (it.ranking != 0) }?.ranking ?: 0
    }

    override fun toString(): String {
        return "CompetitorKeywordData: $keyword - $sentiments, $info"
    }

    class CompetitorKeywordInfo {
        var sentiment: String = ""
        var ranking: Int = 0
        var count: Int = 0
        var splitInfo: ArrayList<SplitInfo> = ArrayList()

        override fun toString(): String {
            return "CompetitorKeywordInfo: $sentiment, $ranking, $count, $splitInfo"
        }

        class SplitInfo {
            var competitor: String = ""
            var competitorSplit: Int = 0
            var zohoSurvey: Int = 0
            var zohoDesk: Int = 0
            var email: Int = 0
            var calls: Int = 0

            override fun toString(): String {
                return "SplitInfo: $competitor, $competitorSplit, $zohoSurvey, $zohoDesk, $email, $calls"
            }
        }
    }
}
