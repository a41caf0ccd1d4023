/*
 * Groups per-sentiment statistics for one keyword, and sets and maps tell instances apart by the
 * keyword alone. Callers fill info with one KeywordInfo per sentiment. The lookups scan that list
 * in insertion order and stop at the first entry whose sentiment string matches exactly.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

data class SimpleKeywordData(override val keyword:String):TableKeywordData {
    /**
     * Mutable record of one sentiment's figures; toString prints only sentiment, ranking, count,
     * zohoSurvey, zohoDesk and email.
     */
    class KeywordInfo{
        var sentiment = ""
        var ranking = 0
        var count = 0
        var zohoSurvey = 0
        var zohoDesk = 0
        var calls = 0
        var email = 0
        var competitor = ""
        val crossSellInfo = HashMap<String,String>()
        val topAgents = arrayListOf<String>()
        override fun toString(): String {
            return "WordCloudKeyInfo: $sentiment, $ranking, $count, $zohoSurvey, $zohoDesk, $email"
        }
    }
    override val sentiments = arrayListOf<String>()
    val info = arrayListOf<KeywordInfo>()
    val competitorSplit = HashMap<String, HashMap<String, String>>()
    /**
     * Skips matching entries whose ranking is 0 and keeps scanning, so a later match with a
     * nonzero rank wins; 0 means no such match was found.
     */
    fun getSentimentRankBasedOn(sentiment:String):Int{
        info.forEach {
            if (it.sentiment == sentiment && it.ranking != 0)
            {
                return it.ranking
            }
        }
        return 0
    }
    fun contains(sentiment:String):Boolean{
        info.forEach {
            if(it.sentiment==sentiment) return true
        }
        return false
    }
    fun getCustomerCountBasedOn(sentiment:String):Int{
        info.forEach {
            if(it.sentiment==sentiment) return it.count
        }
        return 0
    }
    /**
     * Equality and hashCode use only keyword and override the data-class versions, so two
     * instances with different info or sentiments count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if(other is SimpleKeywordData)
        {
            return other.keyword == keyword
        }
        return false
    }
    fun getInfoBasedOn(sentiment:String):KeywordInfo?{
        info.forEach {
            if(it.sentiment==sentiment) return it
        }
        return null
    }
    override fun hashCode(): Int {
        return keyword.hashCode()
    }

    override fun toString(): String {
        return "WordCloudKey: $keyword - $sentiments, $info"
    }
}
