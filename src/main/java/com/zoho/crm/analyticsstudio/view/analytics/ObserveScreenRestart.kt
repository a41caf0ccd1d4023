/*
 * Recreates the activity on each true signal by finishing it and restarting its own intent.
 */
package com.zoho.crm.analyticsstudio.view.analytics

suspend fun DashboardsActivity.observeScreenRestart() {
        mViewModel.screenRestartNeeded.collect {
            if (it) {
                val intent = intent
                finish()
                startActivity(intent)
            }
        }
}
