/*
 * Builds a sectioned table for a keyword quadrant chart from per-quadrant keyword statistics. The
 * component's apiName picks one of two layouts. Callers fill quadrantVsKeywordInfo, and for the
 * survey layout also surveys, then call build. build runs a fixed pipeline: create ten column
 * headers, add placeholder quadrants, flatten each quadrant key into a map in listOfQuads, turn
 * those maps into ZCRMVSection objects, and sort the sections into Q1–Q4 order. The shared lists
 * headers, listOfQuads and sections are only appended to, and the intermediate maps are keyed by
 * header titles, so the header step must run before the rest.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.getKeywordSpecificCountBasedOnString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getNegativeBasedOnCountString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getNegativeBasedOnString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getNeutralBasedOnCountString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getNeutralBasedOnString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getPositiveBasedOnCountString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getPositiveBasedOnString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getQuadrantString
import com.zoho.crm.analyticslibrary.charts.builder.ui.getTotalCountBasedOnString
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVRow
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableCell
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle

/**
 * mContext supplies string resources for titles and a theme wrapper for the quadrant colours.
 * component supplies apiName, which selects the layout, and basedOn, which every header title
 * depends on.
 */
class ZCRMAQuadrantTableData(private val mContext: Context, private val component: VOCDashboardComponent) {

    private val apiName = component.apiName

    /**
     * Passed to every title helper, both when headers are created and when the section steps
     * recognise a column by comparing titles, so both sides produce the same strings.
     */
    private val basedOn = component.basedOn

    /**
     * The response layout uses each key unchanged as a section title. The survey layout uses only
     * the part before the first "-", so several keys can yield sections with the same title. Being
     * a HashMap, its keys are visited in no fixed order, which is why orderSections runs last.
     */
    internal val quadrantVsKeywordInfo = HashMap<String, ArrayList<KeywordInfo>>()

    /**
     * Read only while the survey headers are built: each name becomes a sub-column under the three
     * per-keyword sentiment columns and a key suffix in the keyword rows. It must therefore be
     * filled before build is called.
     */
    internal val surveys = ArrayList<String>()

    /**
     * One map per quadrant key: the title, the quadrant and four totals as strings under their
     * header titles, plus a list of keyword-row maps under the sixth header's title.
     */
    private val listOfQuads = ArrayList<HashMap<String, Any>>()

    /**
     * Column position matters. The info steps address columns with first() through tenth(), and
     * drop(5) treats the last five columns as the per-keyword sub-table.
     */
    internal val headers = ArrayList<ZCRMVTableTitle>()

    val sections = ArrayList<ZCRMVSection>()

    /**
     * Sections are grouped by title in Q1–Q4 order; sections sharing a title keep their order.
     */
    private fun orderSections(){
        val arrangedSectionList = ArrayList<ZCRMVSection>()
        arrangedSectionList.addAll(this.sections)
        // Reads from a copy because sections is cleared and refilled.
        sections.clear()
        // A section with any other title is not added back.
        listOf("Q1", "Q2", "Q3", "Q4").forEach { title ->
            sections.addAll(arrangedSectionList.filter { section -> section.title == title })
        }
    }

    /**
     * Gives every quadrant a "-" keyword row so all four sections exist. A key counts by the part
     * before its first "-", so a key like "Q1-x" stops "Q1" from being added.
     */
    private fun setMissingQuadrantDetails(){
        if(!hasQuadrantKey("Q1")){
            // A placeholder goes through the same info and section steps as real data, so its
            // quadrant gets a top row and one keyword row whose keyword is "-".
            quadrantVsKeywordInfo["Q1"] = arrayListOf(KeywordInfo("-").apply { point = Point(0.0, 0.0) })
        }
        if(!hasQuadrantKey("Q2")){
            quadrantVsKeywordInfo["Q2"] = arrayListOf(KeywordInfo("-").apply { point = Point(0.0, 0.0) })
        }
        if(!hasQuadrantKey("Q3")){
            quadrantVsKeywordInfo["Q3"] = arrayListOf(KeywordInfo("-").apply { point = Point(0.0, 0.0) })
        }
        if(!hasQuadrantKey("Q4")){
            quadrantVsKeywordInfo["Q4"] = arrayListOf(KeywordInfo("-").apply { point = Point(0.0, 0.0) })
        }
    }

    private fun hasQuadrantKey(quadrant: String): Boolean {
        // split has no limit, and first() of a key without "-" is the whole key. So "Q1" and
        // "Q1-A" both match "Q1", while "Q10" does not.
        return quadrantVsKeywordInfo.keys.any { key -> key.split("-").first() == quadrant }
    }

    /**
     * Needs headers already built, since first() on an empty list throws. Example: for Q2 with
     * keyword A (total 3, positive 2, neutral 0, negative 1) and keyword B (1, 1, 0, 0), the
     * section row gets totals 4, 3, 0, 1 and a two-entry keyword list. Keys are used unchanged as
     * titles, and orderSections keeps only Q1–Q4, so here a key must be exactly one of those to be
     * shown.
     */
    private fun setResponseKeywordsInfo(){
        quadrantVsKeywordInfo.keys.forEach { quadrant ->
            val sectionRow = HashMap<String,Any>()
            // This key carries the section title. It is not a header title unless a header happens
            // to share the string, so the section step does not turn it into a cell.
            sectionRow[mContext.getString(R.string.title)] = quadrant
            sectionRow[headers.first().title] = quadrant
            val keywordInfoList = quadrantVsKeywordInfo[quadrant]
            val keywordRowList = ArrayList<HashMap<String,Any>>()
            var totalCount = 0
            var totalPos = 0
            var totalNeu = 0
            var totalNeg = 0
            keywordInfoList?.forEach { keywordInfo ->
                val keywordRow = HashMap<String,Any>()
                totalCount += keywordInfo.totalCount
                totalPos += keywordInfo.positiveCount
                totalNeu += keywordInfo.neutralCount
                totalNeg += keywordInfo.negativeCount
                // Keyword rows reuse the titles of headers six to ten as keys, which is how the
                // section step finds each cell by walking headers.drop(5).
                keywordRow[headers.sixth().title] = keywordInfo.keyword
                keywordRow[headers.seventh().title] = getStringForInt(keywordInfo.totalCount)
                keywordRow[headers.eighth().title] = getStringForInt(keywordInfo.positiveCount)
                keywordRow[headers.ninth().title] = getStringForInt(keywordInfo.neutralCount)
                keywordRow[headers.tenth().title] = getStringForInt(keywordInfo.negativeCount)
                keywordRowList.add(keywordRow)
            }
            // Each total is the sum of that count over the quadrant's keywords.
            sectionRow[headers.second().title] = getStringForInt(totalCount)
            sectionRow[headers.third().title] = getStringForInt(totalPos)
            sectionRow[headers.fourth().title] = getStringForInt(totalNeu)
            sectionRow[headers.fifth().title] = getStringForInt(totalNeg)

            //REDUCING 5 COLUMNS AND PUTTING IT INSIDE 6TH COLUMN AS ROW
            sectionRow[headers.sixth().title] = keywordRowList

            listOfQuads.add(sectionRow)
        }
    }

    /**
     * Walks headers in order. The String values under headers one to five fill topRow, and the
     * list stored under the sixth header expands into one bottom row per keyword.
     */
    private fun setResponseKeywordsQuadrantSections(){
        listOfQuads.forEach { quadrantMapInfo ->
            val topRow = ZCRMVRow()
            val bottomRowList = ArrayList<ZCRMVRow>()

            // Falls back to "-" if the map has no title entry.
            val quadrantTitle = quadrantMapInfo[mContext.getString(R.string.title)]?.toString()?:"-"

            headers.forEach { header ->
                when(val value = quadrantMapInfo[header.title]) {
                    is String -> {
                        topRow.addValue(header, value, isTopRow = false, useSecondaryColor = false)
                    }
                    is ArrayList<*> -> {
                        value.forEach { row ->
                            val bottomRow = ZCRMVRow()
                            // Leaves keywords, keyword count, positive, neutral and negative; a
                            // key missing from the row shows "-".
                            headers.drop(5).forEach { subheader ->
                                row as HashMap<*,*>
                                val subValue = row[subheader.title]?.toString()?:"-"
                                bottomRow.addValue(subheader, subValue, isTopRow = false, useSecondaryColor = false)
                                val rowTableCellInfo = ZCRMVTableCell(quadrantTitle, subheader, subValue)

                                // A column is recognised by comparing its title with the helper
                                // output that created it. The keywords column matches none of
                                // these branches and gets no intensity colour. The last argument
                                // is the colour slot set in build: 4 for keyword count, 1 for
                                // positive, 2 for negative, 3 for neutral.
                                if(subheader.title == getKeywordSpecificCountBasedOnString(mContext, basedOn)){
                                    bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 4)
                                }
                                else if(subheader.title == getPositiveBasedOnCountString(mContext, basedOn)){
                                    bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 1)
                                }
                                else if(subheader.title == getNegativeBasedOnCountString(mContext, basedOn)){
                                    bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 2)
                                }
                                else if(subheader.title == getNeutralBasedOnCountString(mContext, basedOn)){
                                    bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 3)
                                }
                            }
                            bottomRowList.add(bottomRow)
                        }
                    }
                }
            }

            // One section per listOfQuads map, appended in the HashMap's key order.
            val quadrantSection = ZCRMVSection(quadrantTitle, topRow, bottomRowList)
            sections.add(quadrantSection)
        }
    }


    /**
     * Headers come first because the later steps key and read rows by header title. Placeholders
     * are added before the info step so they get rows like real quadrants. orderSections must run
     * last because it rearranges the finished sections list.
     */
    private fun setResponseKeywordsQuadrantTableData(){
        this.setResponseKeywordsQuadrantTableHeaders()
        this.setMissingQuadrantDetails()
        this.setResponseKeywordsInfo()
        this.setResponseKeywordsQuadrantSections()
        this.orderSections()
    }

    /**
     * Header backgrounds match the intensity slots: keyword count uses the Q4 colour (slot 4),
     * positive Q1 (slot 1), neutral Q3 (slot 3) and negative Q2 (slot 2).
     */
    private fun setResponseKeywordsQuadrantTableHeaders() {

        val chartsStateManager = ZChartStateManager.getInstance()

        val q1MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 1)
        val q2MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 2)
        val q3MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 3)
        val q4MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 4)

        val quadrantTitle = getQuadrantString(mContext)
        this.headers.add(ZCRMVTableTitle(quadrantTitle))
        val totalCountTitle = ZCRMVTableTitle(getTotalCountBasedOnString(mContext, basedOn))
        this.headers.add(totalCountTitle)
        val positiveCountTitle = ZCRMVTableTitle(getPositiveBasedOnString(mContext, basedOn))
        this.headers.add(positiveCountTitle)
        val neutralCountTitle = ZCRMVTableTitle(getNeutralBasedOnString(mContext, basedOn))
        this.headers.add(neutralCountTitle)
        val negativeCountTitle = ZCRMVTableTitle(getNegativeBasedOnString(mContext, basedOn))
        this.headers.add(negativeCountTitle)
        // The keywords column gets no background colour.
        this.headers.add(ZCRMVTableTitle(mContext.getString(R.string.keywords)))
        val keywordTitle = ZCRMVTableTitle(getKeywordSpecificCountBasedOnString(mContext, basedOn))
        keywordTitle.backgroundColor = q4MainColor
        this.headers.add(keywordTitle)
        val keywordPosCountTitle = ZCRMVTableTitle(getPositiveBasedOnCountString(mContext, basedOn))
        keywordPosCountTitle.backgroundColor = q1MainColor
        this.headers.add(keywordPosCountTitle)

        val keywordNeuCountTitle = ZCRMVTableTitle(getNeutralBasedOnCountString(mContext, basedOn))
        keywordNeuCountTitle.backgroundColor = q3MainColor
        this.headers.add(keywordNeuCountTitle)

        val keywordNegCountTitle = ZCRMVTableTitle(getNegativeBasedOnCountString(mContext, basedOn))
        keywordNegCountTitle.backgroundColor = q2MainColor
        this.headers.add(keywordNegCountTitle)
    }

    /**
     * Same flow as setResponseKeywordsInfo, except that the quadrant title is the key's prefix and
     * the three sentiment counts are stored per survey instead of as single values.
     */
    private fun setSurveyKeywordsInfo(){
        quadrantVsKeywordInfo.keys.forEach { quadrant ->
            val sectionRow = HashMap<String,Any>()
            // "Q3-B" becomes "Q3". Several keys with the same prefix produce separate maps, and
            // later separate sections titled alike.
            val q = quadrant.split("-").first()
            sectionRow[mContext.getString(R.string.title)] = q
            sectionRow[headers.first().title] = q
            val keywordInfoList = quadrantVsKeywordInfo[quadrant]
            val keywordRowList = ArrayList<HashMap<String,Any>>()
            var totalCount = 0
            var totalPos = 0
            var totalNeu = 0
            var totalNeg = 0
            keywordInfoList?.forEach { keywordInfo ->
                val keywordRow = HashMap<String,Any>()
                totalCount += keywordInfo.totalCount
                totalPos += keywordInfo.positiveCount
                totalNeu += keywordInfo.neutralCount
                totalNeg += keywordInfo.negativeCount
                keywordRow[headers.sixth().title] = keywordInfo.keyword
                keywordRow[headers.seventh().title] = keywordInfo.totalCount.toString()
                // Each survey gets its own key, built as the header title plus the survey title.
                // For example, a positive header titled "Positive" with surveys "A" and "B" gives
                // keys "PositiveA" and "PositiveB". A survey absent from the keyword's map is
                // shown as "-".
                headers.eighth().subTitles?.forEach { pos ->
                    val _title = headers.eighth().title+pos.title
                    keywordRow[_title] =
                            if (keywordInfo.surveyVsPositiveCount.containsKey(pos.title))
                                getStringForInt(keywordInfo.surveyVsPositiveCount[pos.title]!!)
                            else "-"
                }

                headers.ninth().subTitles?.forEach { neu ->
                    val _title = headers.ninth().title+neu.title
                    keywordRow[_title] =
                            if (keywordInfo.surveyVsNeutralCount.containsKey(neu.title))
                                getStringForInt(keywordInfo.surveyVsNeutralCount[neu.title]!!)
                            else "-"
                }

                headers.tenth().subTitles?.forEach { neg ->
                    val _title = headers.tenth().title+neg.title
                    keywordRow[_title] =
                            if (keywordInfo.surveyVsNegativeCount.containsKey(neg.title))
                                getStringForInt(keywordInfo.surveyVsNegativeCount[neg.title]!!)
                            else "-"
                }
                keywordRowList.add(keywordRow)
            }

            // The totals come from each keyword's overall counts, not from the per-survey maps.
            sectionRow[headers.second().title] = getStringForInt(totalCount)
            sectionRow[headers.third().title] = getStringForInt(totalPos)
            sectionRow[headers.fourth().title] = getStringForInt(totalNeu)
            sectionRow[headers.fifth().title] = getStringForInt(totalNeg)

            sectionRow[headers.sixth().title] = keywordRowList

            listOfQuads.add(sectionRow)
        }
    }

    /**
     * Matches setResponseKeywordsQuadrantSections, except that columns with sub-titles expand into
     * one cell per survey.
     */
    private fun setSurveyKeywordsQuadrantSections(){
        listOfQuads.forEach { quadrantMapInfo ->
            val topRow = ZCRMVRow()
            val bottomRowList = ArrayList<ZCRMVRow>()

            val quadrantTitle = quadrantMapInfo[mContext.getString(R.string.title)]?.toString()?:"-"

            headers.forEach { header ->
                when(val value = quadrantMapInfo[header.title]) {
                    is String -> {
                        topRow.addValue(header, value, isTopRow = false, useSecondaryColor = false)
                    }
                    is ArrayList<*> -> {
                        value.forEach { row ->
                            val bottomRow = ZCRMVRow()
                            headers.drop(5).forEach { subheader ->
                                row as HashMap<*,*>
                                // Each survey cell is read back with the same concatenated key
                                // used in setSurveyKeywordsInfo. The colour slot is chosen by the
                                // parent column's title, so every survey cell under positive uses
                                // slot 1.
                                if(subheader.containsSubTitles()) {
                                    subheader.subTitles?.forEach { sub ->
                                        val subValue = row[subheader.title+sub.title]?.toString()?:"-"
                                        bottomRow.addValue(sub, subValue, isTopRow = false, useSecondaryColor = false)
                                        val rowTableCellInfo = ZCRMVTableCell(quadrantTitle, sub, subValue)
                                        if(subheader.title == getKeywordSpecificCountBasedOnString(mContext, basedOn)){
                                            bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 4)
                                        }
                                        else if(subheader.title == getPositiveBasedOnCountString(mContext, basedOn)){
                                            bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 1)
                                        }
                                        else if(subheader.title == getNegativeBasedOnCountString(mContext, basedOn)){
                                            bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 2)
                                        }
                                        else if(subheader.title == getNeutralBasedOnCountString(mContext, basedOn)){
                                            bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 3)
                                        }
                                    }
                                } else {
                                    // Columns without sub-titles, such as keywords and keyword
                                    // count, are read by their own title, as in the response
                                    // layout.
                                    val subValue = row[subheader.title]?.toString()?:"-"
                                    bottomRow.addValue(subheader, subValue, isTopRow = false, useSecondaryColor = false)

                                    val rowTableCellInfo = ZCRMVTableCell(quadrantTitle, subheader, subValue)

                                    if(subheader.title == getKeywordSpecificCountBasedOnString(mContext, basedOn)){
                                        bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 4)
                                    }
                                    else if(subheader.title == getPositiveBasedOnCountString(mContext, basedOn)){
                                        bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 1)
                                    }
                                    else if(subheader.title == getNegativeBasedOnCountString(mContext, basedOn)){
                                        bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 2)
                                    }
                                    else if(subheader.title == getNeutralBasedOnCountString(mContext, basedOn)){
                                        bottomRow.applyColorBasedOnIntensity(rowTableCellInfo, 1.0, 3)
                                    }
                                }
                            }
                            bottomRowList.add(bottomRow)
                        }
                    }
                }
            }

            // Titles may repeat here; orderSections keeps such sections in their current relative
            // order.
            val quadrantSection = ZCRMVSection(quadrantTitle, topRow, bottomRowList)
            sections.add(quadrantSection)
        }
    }

    /**
     * Runs the same pipeline as the response layout. surveys must already be filled, because the
     * header step reads it.
     */
    private fun setSurveyKeywordsQuadrantTableData(){
        this.setSurveyKeywordsQuadrantTableHeaders()
        this.setMissingQuadrantDetails()
        this.setSurveyKeywordsInfo()
        this.setSurveyKeywordsQuadrantSections()
        this.orderSections()
    }

    /**
     * The first seven headers match the response layout. The three sentiment headers each carry
     * one sub-title per survey, coloured like their parent.
     */
    private fun setSurveyKeywordsQuadrantTableHeaders() {

        val chartsStateManager = ZChartStateManager.getInstance()

        val q1MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 1)
        val q2MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 2)
        val q3MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 3)
        val q4MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 4)

        val quadrantTitle = getQuadrantString(mContext)
        this.headers.add(ZCRMVTableTitle(quadrantTitle))
        val totalCountTitle = ZCRMVTableTitle(getTotalCountBasedOnString(mContext, basedOn))
        this.headers.add(totalCountTitle)
        val positiveCountTitle = ZCRMVTableTitle(getPositiveBasedOnString(mContext, basedOn))
        this.headers.add(positiveCountTitle)
        val neutralCountTitle = ZCRMVTableTitle(getNeutralBasedOnString(mContext, basedOn))
        this.headers.add(neutralCountTitle)
        val negativeCountTitle = ZCRMVTableTitle(getNegativeBasedOnString(mContext, basedOn))
        this.headers.add(negativeCountTitle)
        this.headers.add(ZCRMVTableTitle(mContext.getString(R.string.keywords)))
        val keywordTitle = ZCRMVTableTitle(getKeywordSpecificCountBasedOnString(mContext, basedOn))
        keywordTitle.backgroundColor = q4MainColor
        this.headers.add(keywordTitle)

        val keywordPosCountTitle =
                ZCRMVTableTitle(
                        getPositiveBasedOnCountString(mContext, basedOn),
                        subTitleList = surveys.map { tableTitle -> ZCRMVTableTitle(tableTitle).apply { backgroundColor = q1MainColor } }
                )
        keywordPosCountTitle.backgroundColor = q1MainColor
        this.headers.add(keywordPosCountTitle)

        val keywordNeuCountTitle =
                ZCRMVTableTitle(
                        getNeutralBasedOnCountString(mContext, basedOn),
                        subTitleList = surveys.map { tableTitle -> ZCRMVTableTitle(tableTitle).apply { backgroundColor = q3MainColor } }
                )
        keywordNeuCountTitle.backgroundColor = q3MainColor
        this.headers.add(keywordNeuCountTitle)

        val keywordNegCountTitle =
                ZCRMVTableTitle(
                        getNegativeBasedOnCountString(mContext, basedOn),
                        subTitleList = surveys.map { tableTitle -> ZCRMVTableTitle(tableTitle).apply { backgroundColor = q2MainColor } }
                )
        keywordNegCountTitle.backgroundColor = q2MainColor
        this.headers.add(keywordNegCountTitle)
    }

    /**
     * Each call appends to headers, listOfQuads and sections without clearing them. A second call
     * on the same instance therefore adds a second set of headers and sections.
     */
    internal fun build() : ZCRMVTableData {
        // If neither branch matches, the table is built with no headers or sections.
        if("Keyword_Quadrant_Analytics" == apiName){
            this.setResponseKeywordsQuadrantTableData()
        }
        else if("Surveywise_Keyword_Quadrant" == apiName){
            this.setSurveyKeywordsQuadrantTableData()
        }

        val chartsStateManager = ZChartStateManager.getInstance()

        val q1MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 1)
        val q2MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 2)
        val q3MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 3)
        val q4MainColor = chartsStateManager.getQuadrantTableColor(mContext.getContextThemeWrapper(), 4)

        // Each slot gets the same colour for both colour arguments, so slot n uses the Qn colour
        // that also marks the header coloured for that slot.
        val quadrantTableData = ZCRMVTableData(this.headers, this.sections).apply {
            setIntensityColors(1,q1MainColor, q1MainColor)
            setIntensityColors(2,q2MainColor, q2MainColor)
            setIntensityColors(3,q3MainColor, q3MainColor)
            setIntensityColors(4,q4MainColor, q4MainColor)
        }

        return quadrantTableData
    }
}
