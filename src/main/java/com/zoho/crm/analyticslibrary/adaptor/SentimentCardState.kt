/*
 * Lists the two display states of a sentiment card: expanded and collapsed.
 */
package com.zoho.crm.analyticslibrary.adaptor

enum class SentimentCardState{
    EXPANDED,
    COLLAPSED
}
