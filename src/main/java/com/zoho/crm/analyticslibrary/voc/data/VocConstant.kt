/*
 * Holds the fixed strings and one number that the analytics code compares against or passes along:
 * dashboard API names, component names, status names, sentiment labels and key names. Each nested
 * object pairs one dashboard's apiName with the names of its components, and the top-level members
 * are shared across dashboards. Single names are const vals, which Kotlin inlines into each
 * caller, so a changed value reaches only code that is recompiled. Lists of names are Array vals,
 * because const cannot hold an array.
 */
package com.zoho.crm.analyticslibrary.voc.data

object VocConstant {

    /**
     * The value is the constant's own name in lowercase, so a string found in data or logs can be
     * traced straight back to this constant.
     */
    const val SINGLE_CUMULATIVE_COLUMN_GROUPING_NAME: String = "single_cumulative_column_grouping_name"

    /**
     * The key is a short code rather than a readable name, so matching relies on this exact
     * two-character string.
     */
    const val CUMULATIVE_COLUMN_LINE_CHART_GROUPING_KEY: String = "a0"


    /**
     * Each of these six status values, down to INSUFFICIENT_DATA, equals its own constant name.
     * Comparisons with them are case-sensitive, so "no_permission" would not match NO_PERMISSION.
     */
    const val CHART_DATA_NOT_AVAILABLE = "CHART_DATA_NOT_AVAILABLE"

    const val FEATURE_NOT_ENABLED = "FEATURE_NOT_ENABLED"

    const val NO_PERMISSION = "NO_PERMISSION"

    const val MODULE_NOT_AVAILABLE = "MODULE_NOT_AVAILABLE"

    const val FIELD_NOT_AVAILABLE = "FIELD_NOT_AVAILABLE"

    const val INSUFFICIENT_DATA = "INSUFFICIENT_DATA"

    /**
     * These four key names differ from one another, so they can sit side by side in one key space
     * without clashing. Each is camelCase, so a key must be written with the same capitals to be
     * found.
     */
    const val CURRENT_DASHBOARD_ID = "currentVocDashboardID"

    const val CURRENT_COMPONENT_ID = "currentVocComponentID"

    const val SUB_COMPONENT_INDEX = "subComponentIndex"

    const val IS_CURRENT_DASHBOARD_SYSTEM_GENERATED = "isCurrentDashboardSystemGenerated"

    /**
     * Sentiment labels are capitalised words. A plain equality check against "positive" fails
     * unless the caller ignores case.
     */
    const val POSITIVE: String = "Positive"

    const val NEGATIVE: String = "Negative"

    const val NEUTRAL: String = "Neutral"

    const val KEY_WORD_STRUCTURE_GROUPING_COUNT: Int = 4

    // TODO: remove if not used
    const val SURVEY_COMPARISON_DASHBOARD_API_NAME: String = "survey_comparison_dashboard"

    /**
     * The value equals VoiceBasedForecastAnalysis.apiName, and
     * SURVEY_COMPARISON_DASHBOARD_API_NAME equals SurveyComparison.apiName. Each pair is typed out
     * twice rather than referenced, so an edit to one copy must be repeated in the other to keep
     * them equal.
     */
    const val FORECAST_DASHBOARD_API_NAME: String = "voice_based_forecast_analysis"

    /**
     * In this object, apiName identifies the profile analysis dashboard and every other member
     * names one of its components.
     */
    object SentimentBasedProfileAnalysis {

        const val apiName: String = "profile_analysis_dashboard"

        const val totalChurnedOutCustomers: String = "Total_Churned_Out_Customers"

        const val leadConversionTrend: String = "Lead_Conversion_Trend"

        const val leadLostTrend: String = "Lead_Lost_Trend"

        /**
         * This list is an Array, unlike the single names, so callers can test membership or read
         * entries by position. Only the first entry lacks the _Kpi suffix that the next six carry.
         */
        val customerTrends: Array<String> = arrayOf("Customer_Trends", "New_Promoter_Kpi",
            "Detractor_To_Promoter_Kpi", "New_Detractor_Kpi", "Promoter_To_Detractor_Kpi",
            "Continues_To_Be_Promoter_Kpi", "Continues_To_Be_Detractor_Kpi")

        const val purchaseSankeyChart: String = "Purchase_Sankey_Chart"

        /**
         * The four entries after the first are the same strings as the four single constants at
         * the end of this object, in a different order, so a rename needs both edits. These values
         * use lowercase "to", while customerTrends uses "To", and exact matching keeps the two
         * spellings distinct.
         */
        val trendAnomaly: Array<String> = arrayOf("Trend_Anomaly", "New_Promoter_Trend_Anomaly",
            "New_Detractor_Trend_Anomaly", "Promoter_to_Detractor_Trend_Anomaly",
            "Detractor_to_Promoter_Trend_Anomaly")

        /**
         * Callers must match these values, which are only Lead_Conversion and Lead_Lost, not the
         * longer wording of the property names.
         */
        const val totalLeadsConvertedAfterSentimentGiven: String = "Lead_Conversion"

        const val totalLeadsLostAfterSentimentGiven: String = "Lead_Lost"

        const val dealLostAfterReceivingNegativeSentiment: String = "Deal_Lost_After_Negative_Sentiment"

        const val customerTrendCohort: String = "Customer_Trend_Cohort"

        const val customerTrendBuzz: String = "Customer_Trend_Buzz"

        const val top3KeywordsForCustomerTrend: String = "Top_Keywords_By_Customer_Trend_Cohort"

        const val promoterTrendAnalysis: String = "Promoter_Trend_Analysis"

        const val keywordWiseLeadConversionCohort: String = "Lead_Conversion_By_Keyword"

        const val keywordWiseLeadLostCohort: String = "Lead_Lost_By_Keyword"

        const val keywordWiseDealLostCohort: String = "Deal_Lost_By_Keyword"

        const val sentimentWiseLeadConversionCohort: String = "Lead_Conversion_By_Sentiment"

        const val sentimentWiseLeadLostCohort: String = "Lead_Lost_By_Sentiment"

        const val churnedOutQuadrant: String = "Churned_Out_Quadrant"

        const val churnedOutQuadrantByIntent: String = "Churned_Out_Quadrant_By_Intent"

        const val intentBasedPurchaseRateCohortAnalysis: String = "Intent_Based_Purchase_rate_Cohort_Analysis"

        const val promoterToDetractorTrendAnomaly = "Promoter_to_Detractor_Trend_Anomaly"

        const val detractorToPromoterTrendAnomaly = "Detractor_to_Promoter_Trend_Anomaly"

        const val newPromoterTrendAnomaly = "New_Promoter_Trend_Anomaly"

        const val newDetractorTrendAnomaly = "New_Detractor_Trend_Anomaly"

    }

    /**
     * In this object, apiName identifies the sentiment analysis dashboard and the other members
     * name its components.
     */
    object ResponseBasedSentimentAnalysis {

        const val apiName: String = "sentiment_analysis_dashboard"

        /**
         * The three values share the Sentiment_ prefix and the _Ratio_Trend suffix and differ only
         * in the middle word.
         */
        val sentimentRatioTrends: Array<String> = arrayOf("Sentiment_Ratio_Trend", "Sentiment_Overall_Ratio_Trend", "Sentiment_Partial_Ratio_Trend")

        /**
         * Entries two to four equal positiveSentimentAnomaly, negativeSentimentAnomaly and
         * neutralSentimentAnomaly below. Both copies must change together.
         */
        val sentimentAnomaly: Array<String> = arrayOf("Sentiment_Anomaly", "Positive_Sentiment_Anomaly", "Negative_Sentiment_Anomaly", "Neutral_Sentiment_Anomaly")

        const val overallSentimentBuzz: String = "Overall_Sentiment_Buzz"

        const val overallCountBySentiment: String = "Overall_Count_By_Sentiment"

        const val overallCountByIntent: String = "Overall_Count_By_Intent"

        const val overallCumulativeSentimentTrend: String = "Overall_Cumulative_Sentiment_Trend"

        const val frequentlyOccurringKeywordsBySentiment: String = "Frequent_Keywords_By_Sentiment"

        /**
         * The count in the property names (top5, and top10 and top3 below) does not appear in the
         * values. A string match therefore carries no limit.
         */
        const val top5KeywordsBuzz: String = "Keywords_Buzz"

        const val top5WordsBySentiment: String = "Keywords_Sentiment_Buzz"

        const val keywordsTabularView: String = "Keywords_Tabular_View"

        const val top10KeywordsByTimeframeCohort: String = "Top_Keywords_By_Timeframe"

        const val top3KeywordsBySentimentBasedCohortAnalysis: String = "Top_Keywords_By_Sentiment_Based_Cohort_Analysis"

        const val keywordQuadrant: String = "Keyword_Quadrant_Analytics"

        const val sentimentDialAnalysis: String = "Sentiment_Dial_Analysis"

        const val sentimentCohort: String = "Sentiment_Based_Cohort_Analysis"

        const val sentimentQuadrant: String = "Sentiment_Quadrant_Analytics"

        const val sentimentVsMedium: String = "Sentiment_Vs_Medium"

        const val positiveSentimentAnomaly: String = "Positive_Sentiment_Anomaly"

        const val negativeSentimentAnomaly: String = "Negative_Sentiment_Anomaly"

        const val neutralSentimentAnomaly: String = "Neutral_Sentiment_Anomaly"


    }

    // TODO: remove if not used
    object SurveyComparison {

        /**
         * The values spell Surveywise as one word, while the property names split it as
         * surveyWise. Lookups must use the value's spelling.
         */
        const val apiName: String = "survey_comparison_dashboard"

        const val surveyWiseIntent: String = "Surveywise_Intent"

        const val surveyWiseSentiment: String = "Surveywise_Sentiment"

        const val surveyWiseTopKeywords: String = "Surveywise_Top_Keywords"

        const val surveyWiseTopPositiveKeywords: String = "Surveywise_Top_Positive_Keywords"

        const val surveyWiseTopNegativeKeywords: String = "Surveywise_Top_Negative_Keywords"

        const val surveyWiseCompetitorAnalysis: String = "Surveywise_Competitor_Analysis"

        const val surveyWiseKeywordForLeadConversion: String = "Surveywise_Keyword_for_Lead_Conversion"

        const val surveyWiseKeywordResponsibleForDealLost: String = "Surveywise_Keyword_for_Deal_Lost"

        const val surveyWiseCustomerTrend: String = "Surveywise_Customer_Trend"

        const val surveyKeywordsQuadrant: String = "Surveywise_Keyword_Quadrant"

        const val surveySentimentQuadrant: String = "Surveywise_Sentiment_Quadrant"

        const val overallTopKeywords: String = "Overall_Top_Keywords"

        const val positiveKeywords: String = "Positive_Keywords"

        const val negativeKeywords: String = "Negative_Keywords"

        const val surveyByIntentAnalysis: String = "Survey_By_Intent_Analysis"

        const val surveyBySentimentAnalysis: String = "Survey_By_Sentiment_Analysis"

        const val frequentlyUsedKeywordsSurveyWise: String = "Frequent_Surveywise_Keywords_By_Sentiment"

        const val topCommonKeywordBuzz: String = "Top_Common_Keyword_Buzz"

        /**
         * The list holds three names: the overall cloud chart first, then its Positive and
         * Negative variants.
         */
        val npsScoreReasoningCloudChart: Array<String> = arrayOf("NPS_Score_Reasoning_Cloud_Chart",
            "NPS_Score_Reasoning_Positive_Cloud_Chart", "NPS_Score_Reasoning_Negative_Cloud_Chart")

        const val questionRelatedInsightsWordCloud = "Question_Related_Insights_Word_Cloud"


        /**
         * Every entry after the first repeats a single constant in this object:
         * questionRelatedInsightsWordCloud, overallTopKeywords, positiveKeywords,
         * negativeKeywords, surveyBySentimentAnalysis and surveyByIntentAnalysis. The strings are
         * written out again rather than referenced, so an edit to one must be made in both.
         */
        val questionRelatedInsights: Array<String> =
            arrayOf("Question_Related_Insights", "Question_Related_Insights_Word_Cloud",
            "Overall_Top_Keywords", "Positive_Keywords", "Negative_Keywords",
            "Survey_By_Sentiment_Analysis", "Survey_By_Intent_Analysis")

        const val npsReasonsBySurveyHeatmapAnalysis: String = "NPS_Reasons_by_Survey_Heatmap_Analysis"
    }

    /**
     * This apiName begins with uppercase RFM, unlike the fully lowercase API names of the other
     * dashboards. An exact comparison must keep those capitals.
     */
    object SegmentationAnalysis {

        const val apiName: String = "RFM_based_voice_analysis"

        const val contactSegmentSentiment: String = "Contact_Segment_Sentiment"

        const val contactSegmentIntent: String = "Contact_Segment_Intent"

        const val contactSegmentKeyword: String = "Contact_Segment_Keyword"

        const val keywordForChurnedOut: String = "Keyword_For_Churned_Out"

        const val keywordForDealLoss: String = "Keyword_For_Deal_Loss"


    }

    /**
     * The two trend values differ only in their Positive or Negative prefix.
     */
    object CrossSellAnalytics {

        const val apiName: String = "cross_sell_post_dashboard"

        const val positiveResponsesAfterCrossSell: String = "Positive_Trend_Post_Cross_Sell_Purchase"

        const val negativeResponsesAfterCrossSell: String = "Negative_Trend_Post_Cross_Sell_Purchase"

        const val frequentKeywordsAssociatedWithCrossSellPost: String = "Frequent_Keywords_Associated_With_Cross_Sell_Post"


    }

    /**
     * Values must be matched exactly as spelled, including the capital V in Competitor_OverView
     * and IndustryWise written as one word.
     */
    object CompetitorAnalysis {
        const val apiName: String = "competitor_analysis_dashboard"

        const val competitorOverview: String = "Competitor_OverView"

        const val competitorAnomaly: String = "Competitor_Anomaly"

        const val competitorCohortAnalysis: String = "Competitor_Cohort_Analysis"

        const val competitorQuadrantAnalysis: String = "Competitor_Quadrant_Analysis"

        const val competitorBuzz: String = "Competitor_Buzz"

        const val keywordsAssociatedWithCompetitors: String = "Keywords_Associated_With_Competitors_Tabular_View"

        const val keywordsOccurredForCompetitorMentioning: String = "Frequent_Keywords_Associated_With_Competitors_By_Sentiment"

        const val dealLostAfterCompetitorMentioningCohortAnalysis: String = "Deal_Lost_After_Competitor_Mentioning_Cohort_Analysis"

        const val competitorConfigurationWiseCohortAnalysis = "Competitor_Configuration_Wise_Cohort_Analysis"

        const val industryWiseDealLostAfterCompetitorMentioningCohortAnalysis = "IndustryWise_Deal_Lost_After_Competitor_Mentioning_Cohort_Analysis"

        const val industryWiseCompetitorCohortAnalysis = "IndustryWise_Competitor_Cohort_Analysis"

        const val industryWiseCompetitorQuadrantAnalysis = "IndustryWise_Competitor_Quadrant_Analysis"


    }

    /**
     * Both values differ only in their last word, Customer or Agent.
     */
    object CallAnalytics {

        const val apiName: String = "call_analytics_dashboard"

        const val frequentKeywordsAssociatedWithCallByCustomer: String = "Frequent_Keywords_Associated_With_Call_By_Customer"

        const val frequentKeywordsAssociatedWithCallByAgent: String = "Frequent_Keywords_Associated_With_Call_By_Agent"


    }

    object VoiceBasedForecastAnalysis {
        const val apiName: String = "voice_based_forecast_analysis"
    }

    /**
     * The six trend labels are spaced phrases with a capital first word. The customerTrends Kpi
     * names above use underscores and a capital "To", so neither form can be turned into the other
     * by swapping spaces for underscores alone.
     */
    object CustomerTrends {

        const val NEW_PROMOTER : String = "New Promoter"
        const val DETRACTOR_TO_PROMOTER : String = "Detractor to Promoter"
        const val NEW_DETRACTOR : String  = "New Detractor"
        const val PROMOTER_TO_DETRACTOR : String  = "Promoter to Detractor"
        const val CONTINUES_TO_BE_PROMOTER : String  = "Continues to be Promoter"
        const val CONTINUES_TO_BE_DETRACTOR : String = "Continues to be Detractor"
        /**
         * The deal states are lowercase snake_case, unlike the spaced trend labels above, so code
         * that handles both kinds must not apply one formatting rule to all nine values.
         */
        const val DEAL_WON : String = "deal_won"
        const val DEAL_LOST : String = "deal_lost"
        const val DEAL_OPEN : String = "deal_open"

    }

}
