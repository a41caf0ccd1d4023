/*
 * Shows a full-width strip that slides down from above its own position with a no-connection
 * message, and slides back up with a connected message, when the status property changes. Setting
 * status while a slide is running only records the latest requested state in pendingAction. Each
 * animation's end action feeds that value back through the status setter. Both show methods do
 * their work inside post, so text, color and the slide are applied later on the view's message
 * queue. currentStatus changes as soon as an animation starts, not when it ends.
 */
package com.zoho.crm.analytics.utils.presentation.customviews

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R

class NetworkStatusBar(context: Context) : LinearLayout(context, null) {
    /**
     * There are only two states; CONNECTED is the starting value, which matches the bar being
     * hidden after its first layout.
     */
    enum class NetworkStatus {
        CONNECTED, DISCONNECTED
    }
    private val mConnectivityStatusTextView: TextView
    private var currentStatus = NetworkStatus.CONNECTED
    /**
     * True from the moment a show method starts a slide until that slide's end action runs; while
     * it is true, status requests are deferred.
     */
    private var isAnimationInProcess = false
    /**
     * Holds only the latest status requested during a slide; a later request overwrites an earlier
     * one, and the value is cleared once it has been replayed.
     */
    private var pendingAction: NetworkStatus?=null
    private var isShowing = false
    init {
        mConnectivityStatusTextView = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        );
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            textSize = 12f
            setPadding(8.dp, 2.dp, 8.dp, 2.dp)
            text = context.getString(R.string.zcrma_connected)
            setBackgroundColor(context.getAttributeColor(R.attr.noNetworkStatusBarBackgroundColor)!!)
        }
        this.apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            addView(mConnectivityStatusTextView)
            elevation = 0f
            translationZ = 12f
            setBackgroundColor(Color.TRANSPARENT)
            // Once measured, hide the bar above its own position
            viewTreeObserver.addOnGlobalLayoutListener(
                object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removes itself first so that later layouts do not push the bar back up
                        // after it has slid into view.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Example: a bar measured at 20 px moves to -20 px, just above its
                        // laid-out top, and showOfflineMsg later slides it back to 0.
                        translationY = -1f * measuredHeight
                        this@apply.alpha = 0f
                    }
                })
        }
    }

    var status: NetworkStatus
        get() = currentStatus
        set(value) {
            if (isAnimationInProcess) {
                pendingAction = value
            } else {
                // Because currentStatus already changes when a slide starts, a replayed value
                // equal to the state being shown starts nothing.
                if (currentStatus != value) {
                    if (value == NetworkStatus.CONNECTED) {
                        showOnlineMsg()
                    } else {
                        showOfflineMsg()
                    }
                }
            }
        }

    fun setTypeface(typeface: Typeface) {
        mConnectivityStatusTextView.setTypeface(typeface)
    }

    private fun showOfflineMsg() {
        this.post {
            // A second request can be posted before the first runnable sets the flag, so the flag
            // is checked again here.
            if (!isAnimationInProcess) {
                isShowing = true
                isAnimationInProcess = true
                 mConnectivityStatusTextView.text = context.getString(R.string.zcrma_no_internet_connection)
                 mConnectivityStatusTextView.setBackgroundColor(context.getAttributeColor(R.attr.noNetworkStatusBarBackgroundColor)!!)
                this@NetworkStatusBar.animate()
                    .translationY(0f)
                    .withStartAction {
                        isAnimationInProcess = true
                        this@NetworkStatusBar.alpha = 1f
                    }
                    .withEndAction {
                        isAnimationInProcess = false
                        pendingAction?.let {
                            // Replays through the setter, which now sees isAnimationInProcess as
                            // false and starts the opposite slide only if the value differs from
                            // currentStatus.
                            status = it
                            pendingAction = null
                        }
                    }
                    .setDuration(200)
                    .setStartDelay(0)
                    .start()
                currentStatus = NetworkStatus.DISCONNECTED
            } else {
                pendingAction = NetworkStatus.DISCONNECTED
            }
        }
    }

    private fun showOnlineMsg() {
        this.post {
            if (!isAnimationInProcess) {
                isShowing = false
                isAnimationInProcess = true
                 mConnectivityStatusTextView.text = context.getString(R.string.zcrma_connected)
                 mConnectivityStatusTextView.setBackgroundColor(context.getAttributeColor(R.attr.networkConnectedStatusBackgroundColor)!!)
                // The 800 ms start delay leaves the connected text visible before the 200 ms
                // slide, so the bar is gone about 1000 ms after this starts.
                this@NetworkStatusBar.animate()
                    .translationY(-measuredHeight.toFloat())
                    .withStartAction {
                        isAnimationInProcess = true
                    }
                    .withEndAction {
                        isAnimationInProcess = false
                        // Alpha drops to 0 only after the slide ends, whereas the offline slide
                        // makes the bar opaque at its start.
                        this@NetworkStatusBar.alpha = 0f
                        pendingAction?.let {
                            status = it
                            pendingAction = null
                        }
                    }
                    .setDuration(200)
                    .setStartDelay(800)
                    .start()
                currentStatus = NetworkStatus.CONNECTED
            } else {
                pendingAction = NetworkStatus.CONNECTED
            }
        }
    }
}
