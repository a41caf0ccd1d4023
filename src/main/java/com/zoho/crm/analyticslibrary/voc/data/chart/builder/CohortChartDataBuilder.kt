package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import com.zoho.crm.analyticslibrary.charts.builder.data.notEmpty
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Stack

/**
 * Builder class to manipulate the COHORT type chart component's data for UI
 */
internal object CohortChartDataBuilder {

    /**
     * Walks down one level at a time, following the first grouping whose groupings are non-null,
     * and returns the deepest level reached. If the top list is empty, it is returned unchanged.
     */
    private fun getAllChildGroupings(stack : Stack<List<ZCRMVOCComponentData.Grouping>>) : List<ZCRMVOCComponentData.Grouping> {
        val child = stack.peek().firstOrNull {
            it.groupings != null
        }

        if (child?.groupings != null && child.groupings?.notEmpty() == true) {
            stack.add(child.groupings)
            getAllChildGroupings(stack)
        }

        return stack.peek()
    }

    private fun getHeaders(componentData : ZCRMVOCComponentData, componentMeta : ZCRMVOCDashboardComponent) : List<TableHeader> {
        val headers : MutableList<TableHeader> = mutableListOf()

        // At least two sub components are required: index 0 is the main section and index 1 is the
        // heat map section.
        val mainSection = componentMeta.subComponents!![0]
        val heatMapSection = componentMeta.subComponents!![1]

        //Row header cols from groupBy fields of main section
        val levelOneHeaders = mainSection.groupBy.map {
            TableHeader(it.field!!.label!!, it.field!!.apiName)
        }

        //header cols for aggregate measure in main section
        val aggregateHeaders = mainSection.aggregateFunctions.map { TableHeader(it.field.label!!, it.field.apiName) }

        headers.addAll(levelOneHeaders.plus(aggregateHeaders))

        //Cohort header taken from the formula group by of the heat map section
        val formulaType = heatMapSection.groupBy.firstOrNull {
            it.type == ZCRMVOCDashboardComponent.GroupByType.FORMULA
        }!!

        val cohortHeader = TableHeader(formulaType.formula!!.label!!, null)

        // The stack gains one list per level visited, so its top ends up holding the deepest
        // groupings.
        val stack = Stack<List<ZCRMVOCComponentData.Grouping>>()

        //Start the stack with the top level groupings of the heat map chunk
        stack.add(componentData.chunks[1].groupings)

        //Sub headers come from the deepest level of child groupings
        val cohortSubHeaders = getAllChildGroupings(stack).map { TableHeader(it.label ?: "", it.value) }

        cohortHeader.subHeaders = cohortSubHeaders

        headers.add(cohortHeader)

        return headers
    }

    private fun getSections(
        context: Context,
        componentData: ZCRMVOCComponentData,
        componentMeta: ZCRMVOCDashboardComponent
    ) : List<TableCell.Section> {
        val sections : MutableList<TableCell.Section> = mutableListOf()

        val stateManager = ZChartStateManager.getInstance()

        //Keep only the main groupings allowed by the dynamic filter values
        val mainGroupings = componentData.chunks[0].allowedGroups?.let {
            // Only the first allowed group is read, using the first partition value of each
            // dynamic filter. The result keeps the filter order, drops values with no matching
            // grouping, and repeats a grouping if its value repeats. A null or empty list, or no
            // values at all, falls back to every main grouping.
            if (it.isNotEmpty()) {
                val mainFilteredGroups = mutableListOf<ZCRMVOCComponentData.Grouping>()
                val groupValues = componentData.chunks[0].allowedGroups!![0].dynamicFilterValues.mapNotNull { it.partitions?.firstOrNull()?.value }

                if (groupValues.isEmpty()) {
                    componentData.chunks[0].groupings
                }
                else {
                    for (groupValue in groupValues) {
                        val mainFilteredGroup = componentData.chunks[0].groupings.find { it.value == groupValue }
                        if (mainFilteredGroup != null) {
                            mainFilteredGroups.add(mainFilteredGroup)
                        }
                    }

                    mainFilteredGroups
                }
            }
            else {
                componentData.chunks[0].groupings
            }
        } ?: componentData.chunks[0].groupings

        //Color palette used for the heat map groups
        val colorPalette = componentMeta.componentProperties?.visualizationColorPalette ?: ZCRMVOCDashboardComponent.ColorPalette.DEFAULT

        // The color is keyed by the grouping value as a string, so a null value becomes "null".
        for (mainGrouping in mainGroupings) {
            val color = stateManager.getVocChartColor(context, componentMeta.id, colorPalette, "${mainGrouping.value}")

            // A main grouping with no heat map grouping of the same value gets no section.
            val pairGrouping = componentData.chunks[1].groupings.find { it.value == mainGrouping.value }

            if (pairGrouping != null) {
                sections.add(getCohortSection(context, mainGrouping,pairGrouping, componentData.chunks[0], componentData.chunks[1], color))
            }
        }

        return sections
    }

    /**
     * - Builds the UI representation for COHORT chart component
     * - Uses [componentData] and [componentMeta] to map the header cols and sections to their proper labels
     * @return [SingleChartData.TableChartData] object encapsulating required attributes to visualize the COHORT chart component.
     */
    @Throws(Exception::class)
    fun build(context : Context, componentData: ZCRMVOCComponentData, componentMeta : ZCRMVOCDashboardComponent) : SingleChartData.TableChartData {
        if (componentMeta.subComponents == null || componentMeta.subComponents!!.size < 2) {
            throw Exception()
        }

        // The tooltip maps of all chunks are merged, and a later chunk wins on a duplicate key.
        return SingleChartData.TableChartData(
            id = componentMeta.id,
            componentMeta = componentMeta,
            componentData = componentData,
            tableData = SingleChartData.NewTableData(getHeaders(componentData, componentMeta), getSections(context, componentData, componentMeta).toMutableList()),
            selectedTableEntryKey = null,
            toolTipMap = HashMap(componentData.chunks.map { it.tooltipDataMap }.flatMap { it?.entries ?: emptyList() }.associate {
                Pair(it.key, it.value)
            })
        )
    }
}
