/*
 * Builds a forecast's info summary, which holds who created and last modified it with formatted
 * date and time, plus readable rows for its group criteria. init must run first to set the module
 * name, the forecast and the user's date and time formats. getSummary then works on the IO
 * dispatcher. It loads field metadata only when criteria exist, builds the Summary and emits
 * Success or Failed into the summary StateFlow. If the criteria rows fail, they become null while
 * the rest of the summary still succeeds.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analytics.utils.domain.ZCRMCriteriaStringBuilder
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.module_repository.ModuleRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepositoryImpl
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.forecasts.presentation.viewmodels.Summary.ActionInfo
import com.zoho.crm.forecasts.presentation.viewmodels.Summary.CriteriaRow
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

internal class ForecastInfoViewModel : ViewModel() {

    /**
     * Starts as Empty, and each getSummary call replaces it with Success or Failed.
     */
    private val _summary = MutableStateFlow<UIState<Summary>>(UIState.Empty())
    val summary = _summary.asStateFlow()

    private val modulesRepository: ModuleRepository by lazy { ModuleRepositoryImpl }

    /**
     * These are defaults from configs, and init replaces each one when the current user has their
     * own format.
     */
    private var dateFormatter = SimpleDateFormat(configs.getDateFormat(), Locale.ENGLISH)
    private var timeFormatter = SimpleDateFormat(configs.getTimeFormat(), Locale.ENGLISH)

    /**
     * Set only by init; if it is read before init, the exception is thrown inside getSummary's try
     * and is emitted as Failed.
     */
    private lateinit var dealsModuleAPIName: String
    lateinit var forecast: ZCRMForecast
        private set

    fun getSummary(
        context: Context,
        fromCache: Boolean
    ) {
        viewModelScope.launch {
            // Runs on the IO dispatcher as a child of viewModelScope.
            launch(Dispatchers.IO) {
                try {
                    // Fields are needed only to label criteria, so without criteria no repository
                    // call is made and null fields produce an empty row list.
                    val fields : List<ZCRMField>? = if (forecast.group.criteria != null) {
                        modulesRepository.getFields(fromCache, dealsModuleAPIName)
                    } else null

                    val summary = getSummary(context, fields)
                    _summary.emit(UIState.Success(data = summary))
                } catch (exc: Throwable) {
                    _summary.emit(UIState.Failed(exc))
                }
            }
        }
    }

    private fun getSummary(context: Context, fields: List<ZCRMField>?): Summary {
        // Timestamps must carry a numeric zone offset (XXX, as in +05:30); a malformed createdTime
        // throws ParseException, which becomes Failed in the caller.
        val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH)
        val createdTime = sourceFormat.parse(forecast.createdTime)!!
        val createdDate = dateFormatter.format(createdTime)
        val createdZTime = timeFormatter.format(createdTime)
        // All three modified values stay null when the forecast has no modifiedTime.
        val modifiedTime = forecast.modifiedTime?.let { sourceFormat.parse(it) }
        val modifiedDate = modifiedTime?.let { dateFormatter.format(it) }
        val modifiedZTime = modifiedTime?.let { timeFormatter.format(it) }

        val (criterions, pattern) = getCriterions(context, fields)

        val created = ActionInfo(forecast.createdBy.fullName, createdDate!!, createdZTime!!)
        // Modified info is built only when modifiedBy exists, and then it also needs modifiedTime,
        // or the non-null assertions throw.
        val modified = forecast.modifiedBy?.let {
            ActionInfo(it.fullName, modifiedDate!!, modifiedZTime!!)
        }

        return Summary(created, modified, criterions, pattern)
    }

    /**
     * Lets criteria values that are currency amounts be rendered through LabelFormatter's
     * asCurrency.
     */
    private val currencyFormatter = ZCRMCriteriaStringBuilder.CurrencyFormatter {
        LabelFormatter.run { it.asCurrency() }
    }

    private val criteriaStringBuilder = ZCRMCriteriaStringBuilder(currencyFormatter)

    private fun getCriterions(
        context: Context,
        fields: List<ZCRMField>?
    ): Pair<List<CriteriaRow>?, String?> {
        var pattern : String? = null

        val criterions = try {
            arrayListOf<CriteriaRow>().apply {
                if (!fields.isNullOrEmpty()) {
                    forecast.group.criteria?.relatedCriteria?.forEach {
                        // Only the part before the first dot is matched, so "Account.Name" looks
                        // up field "Account"; if no field matches, this throws and all rows become
                        // null.
                        val field = fields.firstOrNull { t ->  t.apiName == it.apiName.split(".").first()}!!
                        val title = field.displayName
                        val subtitle = criteriaStringBuilder.getComparatorLabelWithValue(context, it, field)
                        add(CriteriaRow(title, subtitle.first, subtitle.second))
                    }
                }
                // A single row is shown without a pattern, and the pattern is attached only for
                // two or more rows.
                if (this.size > 1) pattern = forecast.group.criteria?.pattern
            }
        } catch (exc: Throwable) {
            // Network failures are not logged, while any other error is recorded as non-fatal;
            // either way rows and pattern come back null.
            if (!ExceptionMapper.run { (ExceptionMapper.run { exc.asZCRMException }).isNetworkException() }) {
                logger.recordNonFatalException(exc)
            }
            null
        }

        return criterions to pattern
    }

    /**
     * Must be called before getSummary.
     */
    fun init(dealsModuleAPIName: String, forecast: ZCRMForecast, currentUser: ZCRMUser) {
        this.dealsModuleAPIName = dealsModuleAPIName
        this.forecast = forecast
        currentUser.dateFormat?.let { dateFormatter = SimpleDateFormat(it, Locale.ENGLISH) }
        currentUser.timeFormat?.let { timeFormatter = SimpleDateFormat(it, Locale.ENGLISH) }
    }

}
