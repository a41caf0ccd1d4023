/*
 * Marks whether a prediction screen is being entered or left.
 */
package com.zoho.crm.ziaprediction.data.configs

enum class PredictionScreenEvent {

    SCREEN_IN,
    SCREEN_OUT

}
