/*
 * Shows a full-width banner that slides down from above its top edge when status becomes
 * DISCONNECTED. When status turns CONNECTED, it switches to the connected text and colour and
 * slides back up after a pause. The status setter chooses which routine runs; each routine posts
 * its work to the view's queue and runs a 200 ms translation. The setter and the animation end
 * actions share isAnimationInProcess and pendingAction, so a change that arrives mid-animation is
 * replayed once the animation finishes.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.theme.FontManager

class NetworkStatusBar(context: Context) : LinearLayout(context) {

	/**
	 * Holds at most one status requested during an animation; a newer request overwrites an older
	 * one.
	 */
	private var pendingAction: NetworkStatus? = null
	private var isAnimationInProcess = false
	private var isShowing = false

	private val mConnectivityStatusTextView = TextView(context).apply {
		id = View.generateViewId()
		layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		setTextColor(Color.WHITE)
		typeface = FontManager.getFont(
			context, FontManager.Style.Regular
		)
		gravity = Gravity.CENTER
		textSize = 12f
		setPadding(
			CommonUtils.dpToPx(8),
			CommonUtils.dpToPx(2),
			CommonUtils.dpToPx(8),
			CommonUtils.dpToPx(2)
		)
		text = context.getString(R.string.zcrma_no_internet_connection)
		setBackgroundColor(getAttributeColor(context, R.attr.noNetworkStatusBarBackgroundColor))

	}

	init {
		id = View.generateViewId()
		layoutParams = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT,
		)
		addView(mConnectivityStatusTextView)
		elevation = 0f
		translationZ = 12f
		setBackgroundColor(Color.TRANSPARENT)
		// measuredHeight is zero before the first layout, so hiding waits for this callback. The
		// listener removes itself so later layouts don't hide the bar again.
		viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				viewTreeObserver.removeOnGlobalLayoutListener(this)
				// Start hidden above the top edge until the first status change
				translationY = (-1f * this@NetworkStatusBar.measuredHeight)
				alpha = 0f
			}

		})
	}

	private fun showOfflineMsg() {
		post {
			if (!isAnimationInProcess) {
				isShowing = true
				mConnectivityStatusTextView.text = context.getString(R.string.zcrma_no_internet_connection)
				mConnectivityStatusTextView.setBackgroundColor(getAttributeColor(context, R.attr.noNetworkStatusBarBackgroundColor))
				animate().translationY(0f).withStartAction {
					isAnimationInProcess = true
					alpha = 1f

				}
					.withEndAction {
						isAnimationInProcess = false
						if (pendingAction != null) {
							status = pendingAction!!
							pendingAction = null
						}
					}.setDuration(200).setStartDelay(0).start()
			} else {
				pendingAction = NetworkStatus.DISCONNECTED
			}
		}
	}

	private fun showOnlineMsg() {
		post {
			if (!isAnimationInProcess) {
				isShowing = false
				mConnectivityStatusTextView.text = context.getString(R.string.zcrma_connected)
				mConnectivityStatusTextView.setBackgroundColor(
					getAttributeColor(context, R.attr.networkConnectedStatusBackgroundColor)
				)
				// Slides up by its own height after an 800 ms start delay, so the connected text
				// stays readable briefly.
				animate().translationY(measuredHeight.toFloat() * -1f)
					.withStartAction {
						isAnimationInProcess = true

					}
					.withEndAction {
						isAnimationInProcess = false
						// Alpha drops only once the slide ends, leaving the bar invisible while
						// parked above the edge.
						alpha = 0f
						if (pendingAction != null) {
							status = pendingAction!!
							pendingAction = null
						}
					}.setDuration(200).setStartDelay(800).start()

			} else {
				pendingAction = NetworkStatus.CONNECTED
			}
		}
	}

	enum class NetworkStatus {
		CONNECTED, DISCONNECTED
	}

	private companion object {
		private const val ACTION_HIDE = 0
		private const val ACTION_SHOW = 1
	}

	var status: NetworkStatus = NetworkStatus.CONNECTED
		set(value) {
			// A queued value does not touch field, so replay compares against the old value. For
			// example, if DISCONNECTED is animating and CONNECTED is queued, CONNECTED differs
			// from DISCONNECTED on replay and the bar hides.
			if (isAnimationInProcess) {
				pendingAction = value
			} else if (field != value) {
				field = value
				if (value == NetworkStatus.CONNECTED) {
					showOnlineMsg()
				}else{
					showOfflineMsg()
				}
			}
		}

}
