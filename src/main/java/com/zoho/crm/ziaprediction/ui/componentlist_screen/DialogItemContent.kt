/*
 * Renders the body of one prediction dialog item as a column of titled values with spacers and
 * LineCanvas calls between them: the module name, the predicted field, and then either the
 * numbered end criteria with their pattern or an all-records note. When the shared view model
 * holds a successful dataset whose details loaded, a contributing factors section follows. That
 * section is gated on state read from the shared view model during composition, while its field
 * list comes from the constructor's dataSet, so the two sources can differ.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import android.text.SpannableString

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.zoho.crm.analytics.utils.domain.ZCRMCriteriaStringBuilder
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.R as ZiaPredictionResources
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * Holds everything one item needs, so invoke takes only the lazy scope and the index. moduleFields
 * is searched by API name for each criterion, and nextModuleCalculationDate is filled into the
 * module update message.
 */
internal class DialogItemContent(
    private val items: List<Int>,
    private val dataSet: PredictionDataSet,
    private val sharedViewModel: SharedViewModel,
    private val contentTitleTextStyle: TextStyle,
    private val contentTextStyle: TextStyle,
    private val moduleFields: List<ZCRMField>,
    private val nextModuleCalculationDate: String
) {

    /**
     * Being composable, it can only run inside composition, where it reads the context for string
     * resources and reads the theme colours.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        items[index]
        val configuration = dataSet.configuration
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_module),
            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
            style = contentTitleTextStyle
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = configuration.moduleName,
            color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.8f),
            style = contentTextStyle
        )
        Spacer(modifier = Modifier.height(8.dp))
        LineCanvas()
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_field),
            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
            style = contentTitleTextStyle
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = dataSet.prediction.field.displayName,
            color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.8f),
            style = contentTextStyle
        )
        Spacer(modifier = Modifier.height(8.dp))
        LineCanvas()
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_criteria),
            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
            style = contentTitleTextStyle
        )
        // The same formatter is handed to a new criteria string builder for every criterion.
        val currencyFormatter = LabelCurrencyFormatter
        // With no end criteria, the dataset is described as covering all records, and no criteria
        // list or pattern is shown.
        if (configuration.endCriteria != null) {
            val criteriaText = buildAnnotatedString {
                // Reads the value once into a local, so the null check and the loop both see the
                // same value.
                val endCriteria = configuration.endCriteria
                if (endCriteria != null) {
                    // Each criterion becomes one numbered line; the index starts at zero, so the
                    // first line gets the prefix 1.
                    endCriteria.relatedCriteria.forEachIndexed { i, criteria ->
                        val displayName = SpannableString(criteria.displayName ?: "")
                        val builder = ZCRMCriteriaStringBuilder(currencyFormatter)
                        // Returns a pair whose first part is the comparator label and whose second
                        // part is the value text. The module field with the same API name is
                        // passed in, or null when no field matches.
                        val comparatorLabelWithValue = builder.getComparatorLabelWithValue(
                            LocalContext.current,
                            criteria,
                            moduleFields.firstOrNull { field ->
                                field.apiName == criteria.apiName
                            }
                        )
                        // For a criterion named Amount with label greater than and value 500, the
                        // line reads 1 Amount greater than 500, with only the label and its
                        // surrounding spaces in green.
                        append("${i + 1} ")
                        append(displayName)
                        withStyle(SpanStyle(color = ZiaPredictionTheme.colors.predictionAccuracyColorGreen)) {
                            append(" ${comparatorLabelWithValue.first} ")
                        }
                        append(comparatorLabelWithValue.second)
                        // Each criterion goes on its own line.
                        if (criteria != endCriteria.relatedCriteria.last()) {
                            append("\n")
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
            Text(
                text = criteriaText,
                color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.8f),
                style = contentTextStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            LineCanvas()
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_criteria_pattern),
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                style = contentTitleTextStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The pattern falls back to empty text when end criteria are null.
            Text(
                text = configuration.endCriteria?.pattern ?: "",
                color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.8f),
                style = contentTextStyle
            )
        } else {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_all_records),
                color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.8f),
                style = contentTextStyle
            )
        }
        Spacer(modifier = Modifier.height(8.dp))

        // Only a Success dataset result yields data. A null list value, a null datasetResult or
        // any other result state gives null here, which hides the contributing factors section.
        val moduleData = sharedViewModel.currentPredictionListData.value?.datasetResult.let {
            (it as? ZiaPredictionResult.Success<PredictionDataSet>)?.data
        }
        val details = moduleData?.details
        if (details is PredictionDetails.Success) {
            LineCanvas()
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_contributing_factors),
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                style = contentTitleTextStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Joins a dimmed info sentence and a space with the module update message in the
            // primary text colour; that message takes nextModuleCalculationDate as its format
            // argument.
            val explanation = buildAnnotatedString {
                val contributingFactorsInfo = SpannableString(
                    LocalContext.current.getString(ZiaPredictionResources.string.zcrma_contributing_factors_info)
                )
                val moduleUpdateInfo = SpannableString(
                    LocalContext.current
                        .getString(ZiaPredictionResources.string.zcrma_module_update_info, nextModuleCalculationDate)
                )
                withStyle(SpanStyle(color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.4f))) {
                    append(contributingFactorsInfo)
                    append(" ")
                }
                withStyle(SpanStyle(color = ZiaPredictionTheme.colors.primaryTextColor)) {
                    append(moduleUpdateInfo)
                }
            }
            Text(
                text = explanation,
                style = contentTextStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The factor list comes from the last configured model. last() throws when models is
            // empty, and the cast throws when that entry is not a ZCRMZiaPrediction.Model.
            val lastModel = dataSet.configuration.models.last() as ZCRMZiaPrediction.Model
            // A null includedFields lists nothing. Otherwise fields are numbered from 1, so index
            // 0 shows as 1. followed by the display name, and each entry is followed by an 8 dp
            // gap.
            lastModel.includedFields?.forEachIndexed { fieldIndex, field ->
                val i = fieldIndex + 1
                Text(
                    text = "$i. " + " ${field.displayName}",
                    color = ZiaPredictionTheme.colors.predictionSubTitleTextColor.copy(alpha = 0.8f),
                    style = contentTextStyle
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
