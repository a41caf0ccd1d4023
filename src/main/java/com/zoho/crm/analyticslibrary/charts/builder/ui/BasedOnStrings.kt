/*
 * Each public function here passes its three string resources (customer, response and account
 * wording) to the private basedOnString helper, which picks one by the BasedOn value and resolves
 * it with Context.getString, so the text comes back in the context's language. Adding a new label
 * means adding one more one-line wrapper with its three resource ids.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.content.Context
import androidx.annotation.StringRes
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.common.CommonUtil

/*
 * Labels of VOC tables and tooltips that name what a component counts: customers, responses or
 * accounts, as its "based on" setting says. Anything else counts customers.
 */

private fun Context.basedOnString(basedOn: CommonUtil.Voc.BasedOn, @StringRes customers: Int, @StringRes responses: Int, @StringRes accounts: Int): String =
    getString(
        when (basedOn) {
            // The when yields a resource id and getString runs once on the id it picks; for
            // example ACCOUNT_COUNT passed to getPositiveBasedOnString resolves
            // R.string.zcrma_positive_accounts.
            CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> responses
            CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> accounts
            else -> customers
        }
    )

/**
 * The total count heading of the table or tooltip, in the customer, response or account wording.
 */
fun getTotalCountBasedOnString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_total_customer_count, R.string.zcrma_total_response_count, R.string.zcrma_total_account_count)

fun getPositiveBasedOnString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_positive_customers, R.string.zcrma_positive_responses, R.string.zcrma_positive_accounts)

fun getNeutralBasedOnString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_neutral_customers, R.string.zcrma_neutral_responses, R.string.zcrma_neutral_accounts)

fun getNegativeBasedOnString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_negative_customers, R.string.zcrma_negative_responses, R.string.zcrma_negative_accounts)

fun getKeywordSpecificCountBasedOnString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_keyword_specific_customer_count, R.string.zcrma_keyword_specific_response_count, R.string.zcrma_keyword_specific_account_count)

fun getMentionedBasedOnString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_mentioned_customers, R.string.zcrma_mentioned_responses, R.string.zcrma_mentioned_accounts)

/**
 * Unlike the other wrappers, this one picks the bare singular noun resources rather than count or
 * sentiment labels.
 */
fun getSingularBasedOnString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_customer, R.string.zcrma_response, R.string.zcrma_account)

fun getPositiveBasedOnCountString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_positive_customer_count, R.string.zcrma_positive_response_count, R.string.zcrma_positive_account_count)

fun getNeutralBasedOnCountString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_neutral_customer_count, R.string.zcrma_neutral_response_count, R.string.zcrma_neutral_account_count)

fun getNegativeBasedOnCountString(context: Context, basedOn: CommonUtil.Voc.BasedOn): String =
    context.basedOnString(basedOn, R.string.zcrma_negative_customer_count, R.string.zcrma_negative_response_count, R.string.zcrma_negative_account_count)
