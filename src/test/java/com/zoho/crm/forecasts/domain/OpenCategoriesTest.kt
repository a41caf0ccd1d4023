/*
 * Tests of the openCategories extension and of QuotaWithItems.getOpenDealsLabel. Categories whose
 * deal category is "Open" count as open and keep their input order. For a quantity forecast, the
 * open-deals label sums only the quantities of items in the given open categories, and shows "-"
 * when none match.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which forecast categories count as open deals: those of the Open deal category, in their order. */
@RunWith(RobolectricTestRunner::class)
class OpenCategoriesTest {

    /**
     * The api name fills all three name fields and the id doubles as the order value; only the
     * deal category differs in meaning between test categories.
     */
    private fun category(id: Long, apiName: String, dealCategory: String) =
        ZCRMForecast.Category(id, apiName, apiName, apiName, id.toInt(), dealCategory, true, null)

    /**
     * An item tied to the category by its id, carrying an amount and a quantity, with every other
     * field null.
     */
    private fun data(category: ZCRMForecast.Category, amount: Double, quantity: Long) =
        ZCRMForecast.Data(category.id, category, null, amount, quantity, null, null, null, null, null)

    @Test
    fun onlyCategoriesOfOpenDealsAreOpen() {
        val categories = listOf(
            category(1, "Pipeline", "Open"),
            category(2, "Closed", "Closed Won"),
            category(3, "Best_Case", "Open"),
            category(4, "Omitted", "Closed Lost"),
            category(5, "Committed", "Open"),
        )
        assertEquals(listOf("Pipeline", "Best_Case", "Committed"), categories.openCategories.map { it.apiName })
    }

    @Test
    fun openDealsSumTheOpenCategoriesOnlyAndAreADashWithoutThem() {
        val pipeline = category(1, "Pipeline", "Open")
        val committed = category(5, "Committed", "Open")
        val closed = category(2, "Closed", "Closed Won")
        val quantity = ForecastType.DealQuantity("Deal_Quantity")
        val items = QuotaWithItems(null, listOf(data(pipeline, 85000.0, 6), data(committed, 30000.0, 3), data(closed, 65000.0, 5)))
        // The quantity type selects quantities: 6 pipeline plus 3 committed gives 9, and the
        // closed item's 5 is left out.
        assertEquals("9", items.getOpenDealsLabel(quantity, listOf(pipeline, committed)))
        // With only a closed item no open category matches, so the label is "-" rather than "0".
        assertEquals("-", QuotaWithItems(null, listOf(data(closed, 65000.0, 5))).getOpenDealsLabel(quantity, listOf(pipeline, committed)))
    }
}
