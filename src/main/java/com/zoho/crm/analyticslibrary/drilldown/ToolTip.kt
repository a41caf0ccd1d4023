package com.zoho.crm.analyticslibrary.drilldown

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * A singleton class for handling tooltip data.
 *
 *
 * This class is responsible for broadcasting tooltip data to registered listeners and managing
 * the tooltip data lifecycle.
 */
class ToolTip private constructor() {
    private val values = arrayListOf<ToolTipDataSet>()

    companion object {
        private lateinit var instance: ToolTip

        /**
         * Broadcast a single [ToolTipDataSet] through the [LocalBroadcastManager]
         */
        fun broadcastData(context: Context, data: ToolTipDataSet) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intent = Intent("tooltipData")
            // Clearing first makes each broadcast replace the earlier data instead of appending to
            // it.
            getInstance().values.clear()
            getInstance().values.add(data)
            // The intent carries no extras; receivers read the list through
            // getInstance().getData(), so it must be filled before this send.
            localBroadcastManager.sendBroadcast(intent)
        }

        /**
         * Broadcast multiple [ToolTipDataSet] through the [LocalBroadcastManager]
         */
        fun broadcastData(context: Context, data: List<ToolTipDataSet>) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intent = Intent("tooltipData")
            getInstance().values.clear()
            getInstance().values.addAll(data)
            localBroadcastManager.sendBroadcast(intent)
        }

        /**
         * Broadcast a close action through the [LocalBroadcastManager]
         */
        fun broadcastClose(context: Context) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            // Receivers must filter on this exact action; the stored data stays until the next
            // broadcast or clearData.
            val intent = Intent("tooltipClose")

            localBroadcastManager.sendBroadcast(intent)
        }

        /**
         * Get the singleton instance of [ToolTip]
         */
        fun getInstance(): ToolTip {
            if (!::instance.isInitialized) {
                instance = ToolTip()
            }
            return instance
        }
    }

    /**
     * Get a copy of the current list of [ToolTipDataSet]
     */
    fun getData(): List<ToolTipDataSet> {
        // Returns a snapshot, so later broadcasts don't change a list a receiver already holds.
        return values.toList()
    }

    /**
     * Clear the current list of [ToolTipDataSet]
     */
    fun clearData() {
        values.clear()
    }
}
