/*
 * Exercises CRMAnalyticsQuerySerializer with the shared json instance. It decodes a saved nested
 * preference, flattens groups with getAllCriteria, and round-trips both a group and a single
 * list-valued criterion. A group in this JSON is an object with group_operator and a group array;
 * it decodes to operand1, operand2 and an operator.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The component filter query the detail page sends: parsing a saved preference, flattening its
 * groups and writing it back.
 */
class CRMAnalyticsQueryTest {

    /**
     * A two-level preference: an AND group whose second entry is an OR group. The between
     * criterion's value is a two-date array; every other value is a plain string.
     */
    private val saved = """
        {"group_operator":"and","group":[
          {"comparator":"equal","api_name":"Stage","type":"picklist","value":"Closed Won"},
          {"group_operator":"or","group":[
            {"comparator":"between","api_name":"Closing_Date","value":["2024-01-01","2024-03-31"]},
            {"comparator":"contains","api_name":"Deal_Name","value":"renewal"}
          ]}
        ]}
    """.trimIndent()

    @Test
    fun savedPreferenceIsReadAsNestedGroups() {
        val query = json.decodeFromString(CRMAnalyticsQuerySerializer, saved)
        assertTrue(query is CRMAnalyticsQuery.Group)
        val group = query as CRMAnalyticsQuery.Group
        assertEquals(CRMAnalyticsQuery.GroupOperator.AND, group.operator)
        assertTrue(group.operand2 is CRMAnalyticsQuery.Group)
        // The between criterion is reached through operand2 and then its operand1. Its array value
        // decodes as a list of strings.
        assertEquals(listOf("2024-01-01", "2024-03-31"), ((group.operand2 as CRMAnalyticsQuery.Group).operand1 as CRMAnalyticsQuery.Criteria).value)
    }

    @Test
    fun groupsFlattenDepthFirst() {
        val group = json.decodeFromString(CRMAnalyticsQuerySerializer, saved) as CRMAnalyticsQuery.Group
        val criteria = mutableListOf<CRMAnalyticsQuery.Criteria>()
        // getAllCriteria appends into the list it is given. The expected order is the outer
        // criterion first, then the nested group's criteria in their written order.
        getAllCriteria(group, criteria)
        assertEquals(listOf("Stage", "Closing_Date", "Deal_Name"), criteria.map { it.apiName })
        assertEquals(listOf(CRMAnalyticsQuery.Comparator.EQUAL, CRMAnalyticsQuery.Comparator.BETWEEN, CRMAnalyticsQuery.Comparator.CONTAINS), criteria.map { it.comparator })
    }

    @Test
    fun queryWrittenForTheServerReadsBackTheSame() {
        val query = CRMAnalyticsQuery.Group(
            CRMAnalyticsQuery.Criteria(CRMAnalyticsQuery.Comparator.NOT_EQUAL, apiName = "Owner", value = "42"),
            CRMAnalyticsQuery.Criteria(CRMAnalyticsQuery.Comparator.LESS_EQUAL, apiName = "Amount", value = 5000.0),
            CRMAnalyticsQuery.GroupOperator.OR
        )
        // The JsonElement's toString gives compact JSON without spaces, so the checks below look
        // for exact quoted key-value pairs.
        val text = json.encodeToJsonElement(CRMAnalyticsQuerySerializer, query).toString()
        assertTrue(text.contains("\"group_operator\":\"or\""))
        assertTrue(text.contains("\"comparator\":\"less_equal\""))
        // An unset type is written as JSON null, which reads back as null.
        val back = json.decodeFromString(CRMAnalyticsQuerySerializer, text) as CRMAnalyticsQuery.Group
        assertEquals(CRMAnalyticsQuery.GroupOperator.OR, back.operator)
        val operands = listOf(back.operand1, back.operand2).map { it as CRMAnalyticsQuery.Criteria }
        assertEquals(listOf("Owner", "Amount"), operands.map { it.apiName })
        // Value types survive the round trip: "42" stays a String and 5000.0 stays a Double.
        assertEquals(listOf<Any>("42", 5000.0), operands.map { it.value })
        assertNull(operands[0].type)
    }

    @Test
    fun aGroupOfThreeKeepsAllThree() {
        // A group with more than two entries, to check that none of them is lost when flattening.
        val group = json.decodeFromString(CRMAnalyticsQuerySerializer, """
            {"group_operator":"and","group":[
              {"comparator":"equal","api_name":"Stage","value":"Closed Won"},
              {"comparator":"contains","api_name":"Deal_Name","value":"renewal"},
              {"comparator":"equal","api_name":"Type","value":"New Business"}
            ]}
        """.trimIndent()) as CRMAnalyticsQuery.Group
        val criteria = mutableListOf<CRMAnalyticsQuery.Criteria>()
        getAllCriteria(group, criteria)
        assertEquals(listOf("Stage", "Deal_Name", "Type"), criteria.map { it.apiName })
    }

    @Test
    fun listValuedCriteriaIsWrittenAndReadBack() {
        val query = CRMAnalyticsQuery.Criteria(CRMAnalyticsQuery.Comparator.IN, apiName = "Type", value = listOf("A", "B"))
        val text = json.encodeToJsonElement(CRMAnalyticsQuerySerializer, query).toString()
        // The whole decoded Criteria must equal the one that was encoded, list value included.
        assertEquals(query, json.decodeFromString(CRMAnalyticsQuerySerializer, text))
    }

    @Test
    fun criteriaWithoutGroupKeyIsASingleCriteria() {
        // Without a group key, the object decodes directly to a Criteria rather than a Group.
        val query = json.decodeFromString(CRMAnalyticsQuerySerializer, """{"comparator":"in","api_name":"Type","value":["A","B"]}""")
        assertEquals(CRMAnalyticsQuery.Criteria(CRMAnalyticsQuery.Comparator.IN, apiName = "Type", value = listOf("A", "B")), query)
    }
}
