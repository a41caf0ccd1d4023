package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping

internal class ZCRMAChartData(
    context: Context,
) : ZCRMADataBuilder {

    /**
     * Maps apiName to keyword to its data.
     */
    private var data = HashMap<String, HashMap<String, SimpleKeywordData>>()

    private val mContext = context

    private val positive = CommonUtils.getPositiveLocalisedName(mContext)
    private val neutral = CommonUtils.getNeutralLocalisedName(mContext)
    private val negative = CommonUtils.getNegativeLocalisedName(mContext)

    private val overall = context.resources.getString(R.string.all).lowercase()

    private val occurrences = context.resources.getString(R.string.occurrence)

    private fun setKeywordsForFilter(
        keywords: List<SimpleKeywordData>,
        sentimentFilter: SentimentFilter,
        positiveKeywordsList: ArrayList<SimpleKeywordData>,
        negativeKeywordsList: ArrayList<SimpleKeywordData>,
        neutralKeywordsList: ArrayList<SimpleKeywordData>
    ) {


        // Filters are turned into localised names because sentiments hold grouping labels, not the
        // raw filter values.
        val filter1 = getLocalisedName(mContext, sentimentFilter.first)
        val filter2 = getLocalisedName(mContext, sentimentFilter.second)
        val filter3 = getLocalisedName(mContext, sentimentFilter.third)

        keywords.filter {
            it.sentiments.contains(filter1)
        }.sortedWith(compareBy(
            { it.sentiments.indexOf(filter1) },
            { it.sentiments.size }
        )).let {
            // At most 10 keywords per sentiment are added.
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            // Both the localised and the English name are accepted. A filter matching neither adds
            // nothing.
            if (filter1 == positive || filter1 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter1 == neutral || filter1 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter1 == negative || filter1 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }


        keywords.filter {
            it.sentiments.contains(filter2)
        }.sortedWith(compareBy(
            { it.sentiments.indexOf(filter2) },
            { it.sentiments.size }
        )).let {
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            if (filter2 == positive || filter2 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter2 == neutral || filter2 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter2 == negative || filter2 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }


        keywords.filter {
            it.sentiments.contains(filter3)
        }.sortedWith(compareBy(
            { it.sentiments.indexOf(filter3) },
            { it.sentiments.size }
        )).let {
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            if (filter3 == positive || filter3 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter3 == neutral || filter3 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter3 == negative || filter3 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }
    }

    private fun setKeywordsForOnlyFilter(
        keywords: MutableMap<String, SimpleKeywordData>,
        sentimentFilter: SentimentFilter,
        positiveKeywordsList: ArrayList<SimpleKeywordData>,
        negativeKeywordsList: ArrayList<SimpleKeywordData>,
        neutralKeywordsList: ArrayList<SimpleKeywordData>
    ) {

        val filter1 = getLocalisedName(mContext, sentimentFilter.first)

        val data = keywords.filter {
            // This keeps only keywords whose sentiments hold exactly two entries, one of them
            // filter1. In the NPS path a keyword with a single sub-grouping gets exactly overall
            // plus its sentiment.
            it.value.sentiments.size == 2 && it.value.sentiments.contains(filter1)
        }

        data.values.sortedWith(compareBy(
            { it.sentiments.indexOf(filter1) },
            { it.sentiments.size }
        )).let {
            if (it.size > 10) it.subList(0, 10) else it
        }.let {
            if (filter1 == positive || filter1 == "Positive") {
                positiveKeywordsList.addAll(it)
            } else if (filter1 == neutral || filter1 == "Neutral") {
                neutralKeywordsList.addAll(it)
            } else if (filter1 == negative || filter1 == "Negative") {
                negativeKeywordsList.addAll(it)
            }
        }


    }

    private fun setKeywordsForTripleFilter(
        keywords: MutableMap<String, SimpleKeywordData>,
        sentimentFilter: SentimentFilter,
        positiveKeywordsList: ArrayList<SimpleKeywordData>,
        negativeKeywordsList: ArrayList<SimpleKeywordData>,
        neutralKeywordsList: ArrayList<SimpleKeywordData>
    ) {

        // A keyword must carry all three sentiments to pass. It can then be added to up to three
        // lists, once per filter.
        val data = keywords.filter {
            it.value.sentiments.contains(getLocalisedName(mContext, sentimentFilter.first))
                    && it.value.sentiments.contains(getLocalisedName(mContext, sentimentFilter.second))
                    && it.value.sentiments.contains(getLocalisedName(mContext, sentimentFilter.third))
        }

        setKeywordsForFilter(data.values.toList(), sentimentFilter, positiveKeywordsList,
            negativeKeywordsList, neutralKeywordsList)
    }

    private fun setRankingsForWordCloud(
        apiName: String,
        overAllKeywordValues: MutableList<Int>,
        positiveKeywordValues: List<Int>,
        negativeKeywordValues: List<Int>,
        neutralKeywordValues: List<Int>
    ) {
        // An apiName with no collected keywords leaves rankings untouched.
        data[apiName]?.forEach {

            it.value.info.forEach { info ->

                // Ranking is the 1-based position of the count among the collected values
                val rank = when (info.sentiment) {
                    occurrences -> {
                        overAllKeywordValues.indexOf(info.count)
                    }
                    overall -> {
                        overAllKeywordValues.indexOf(info.count)
                    }
                    positive -> {
                        positiveKeywordValues.indexOf(info.count)
                    }
                    neutral -> {
                        neutralKeywordValues.indexOf(info.count)
                    }
                    negative -> {
                        negativeKeywordValues.indexOf(info.count)
                    }
                    else -> {
                        0
                    }
                }

                // indexOf gives -1 for a count missing from its list, so that info gets ranking 0.
                // The else branch gives ranking 1. Example: positive values [12, 7, 3] and count 7
                // give index 1, so ranking 2.
                info.ranking = rank + 1
            }
        }
    }

    private fun setWordCloudKey(
        apiName: String,
        data2: VerticalGrouping,
        data: SimpleKeywordData,
        positiveKeywordValues: ArrayList<Int>,
        negativeKeywordValues: ArrayList<Int>,
        neutralKeywordValues: ArrayList<Int>
    ) {
        // The existing map for apiName is reused, so repeated calls add keywords to it instead of
        // replacing it.
        val data3 = (this.data[apiName]) ?: HashMap()

        val keyword = data2.label

        // first() throws when aggregates is empty. A null value counts as 0.
        val overAllValue = data2.aggregates.first().value?.toInt() ?: 0

        val wordVsSentiments = HashMap<String, ArrayList<String>>()

        data2.subGrouping?.forEach {

            val sentiment = it.label

            val sentimentValue = it.aggregates.first().value?.toInt() ?: 0

            if (sentiment == positive) {
                // Only distinct counts are kept, so keywords with equal counts share a rank.
                // Example: counts 9, 9, 4 are stored as [9, 4], and both 9s later rank 1. Rank
                // follows the order of this list as it is passed in.
                if (!positiveKeywordValues.contains(sentimentValue)) {
                    positiveKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == neutral) {
                if (!neutralKeywordValues.contains(sentimentValue)) {
                    neutralKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == negative) {
                if (!negativeKeywordValues.contains(sentimentValue)) {
                    negativeKeywordValues.add(sentimentValue)
                }
            }


            var zohoSurvey = 0
            var zohoDesk = 0
            var calls = 0
            var email = 0


            val crossSellMap = HashMap<String, String>()

            val topAgentList = ArrayList<String>()

            // Channel counts come from child groupings matched by value. Other values are ignored,
            // and a repeated value overwrites the earlier count.
            it.subGrouping?.forEach { sub ->
                when (sub.value) {
                    "zoho_survey" -> { zohoSurvey = sub.aggregates.first().value?.toInt() ?: 0 }
                    "zoho_desk" -> { zohoDesk = sub.aggregates.first().value?.toInt() ?: 0 }
                    "calls" -> { calls = sub.aggregates.first().value?.toInt() ?: 0 }
                    "email" -> { email = sub.aggregates.first().value?.toInt() ?: 0 }
                }

                when (component.apiName) {
                    "Frequent_Keywords_Associated_With_Competitors_By_Sentiment" -> {
                        (data.competitorSplit[sub.label] ?: hashMapOf()).let { subMap ->
                            subMap[it.label] = sub.aggregates.first().label
                            // The write-back is needed when the map was newly created by the
                            // fallback.
                            data.competitorSplit[sub.label] = subMap
                        }

                    }
                    "Frequent_Keywords_Associated_With_Cross_Sell_Post" -> {
                        crossSellMap[sub.label] = sub.aggregates.first().label
                    }
                    "Frequent_Keywords_Associated_With_Call_By_Agent" -> {
                        topAgentList.add(sub.label)
                    }
                }
            }

            val subList = (wordVsSentiments[keyword] ?: ArrayList()).also {list -> list.add(sentiment) }

            wordVsSentiments[keyword] = subList

            data.info.let { list ->
                list.add(SimpleKeywordData.KeywordInfo().also {info ->
                    info.sentiment = overall
                    info.count = overAllValue
                })
            }

            // Each sub-grouping adds its sentiment to sentiments, which the filter methods match
            // against.
            data.info.add(SimpleKeywordData.KeywordInfo().also { info ->
                data.sentiments.add(sentiment)
                info.sentiment = sentiment
                info.count = sentimentValue
                info.zohoSurvey = zohoSurvey
                info.zohoDesk = zohoDesk
                info.email = email
                info.calls = calls
                info.crossSellInfo.putAll(crossSellMap)
                info.topAgents.addAll(topAgentList)
            })

            data3[keyword] = data

            this.data[apiName] = data3
        }
    }

    private fun setWordCloudKeyForNPS(
        apiName: String,
        data2: VerticalGrouping,
        data: SimpleKeywordData,
        positiveKeywordValues: ArrayList<Int>,
        negativeKeywordValues: ArrayList<Int>,
        neutralKeywordValues: ArrayList<Int>
    ) {
        val data3 = (this.data[apiName]) ?: HashMap()

        val keyword = data2.label

        val wordVsSentiments = HashMap<String, ArrayList<String>>()

        data2.subGrouping?.forEach {

            val sentiment = it.label

            val sentimentValue = it.aggregates.first().value?.toInt() ?: 0

            if (sentiment == positive) {
                if (!positiveKeywordValues.contains(sentimentValue)) {
                    positiveKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == neutral) {
                if (!neutralKeywordValues.contains(sentimentValue)) {
                    neutralKeywordValues.add(sentimentValue)
                }
            } else if (sentiment == negative) {
                if (!negativeKeywordValues.contains(sentimentValue)) {
                    negativeKeywordValues.add(sentimentValue)
                }
            }

            val subList = (wordVsSentiments[keyword] ?: ArrayList()).also {list -> list.add(sentiment) }

            wordVsSentiments[keyword] = subList

            data.info.add(SimpleKeywordData.KeywordInfo().also { info ->
                data.sentiments.add(overall)
                data.sentiments.add(sentiment)
                info.sentiment = sentiment
                info.count = sentimentValue
            })

            data3[keyword] = data

            this.data[apiName] = data3
        }
    }
}
