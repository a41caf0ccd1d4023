/*
 * Implements a bottom sheet on MotionLayout that lists tooltip rows in a RecyclerView and moves
 * between collapsed, half-expanded and expanded constraint states. Each constructor inflates the
 * layout, derives three pixel height caps from the screen height, and installs a touch delegate on
 * the root that decides, event by event, whether a drag scrolls the list or is left to the sheet.
 * setData measures the rows, and computeMaxHeight turns that height into guideline percents in the
 * half-expanded and expanded constraint sets and enables or disables the expand transition. show,
 * hide and show(state) run one transition at a time, guarded by isAnimationIsInProgress; a request
 * made while one runs is stored in pendingAction and replayed by executePendingAction. The
 * listener hears progress and completed states from the MotionLayout transition listener, and
 * show(state) also reports to it directly.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.ZcrmaBottomSheetBinding
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.uiComponents.popupCard.DefaultToolTipAdapter
import com.zoho.crm.analyticslibrary.uiComponents.popupCard.ToolTipAdapter
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface

@SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
open class ZCRMBottomSheet : MotionLayout {
  /**
   * Constructor for code creation. It inflates the binding into this view first, because every
   * later step, including initAdapter and the hit-rect checks, reads binding.
   */
  constructor(context: Context) : super(context) {
    binding = ZcrmaBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    // Height caps in pixels, from the full display height. For a 2000 px portrait screen:
    // halfState 700, expandedStateHalfState 800, expandedState 1400. For a 1000 px landscape
    // screen: 380, 480 and 700. expandedState is 70% in both orientations.
    val halfState = (if (isLandscape()) context.resources.displayMetrics.heightPixels * 0.38 else context.resources.displayMetrics.heightPixels * 0.35).toInt()
    val expandedStateHalfState = (if (isLandscape()) context.resources.displayMetrics.heightPixels * 0.48 else context.resources.displayMetrics.heightPixels * 0.4).toInt()
    val expandedState = (if (isLandscape()) (context.resources.displayMetrics.heightPixels * 0.7)
    else context.resources.displayMetrics.heightPixels * 0.7).toInt()
    maxHeight = MaxHeight(halfState, expandedStateHalfState, expandedState)
    adapter = initAdapter()
    layoutManager =
      LinearLayoutManager(
        context, LinearLayoutManager.VERTICAL,
        false
      )
    scrollHandleRect = Rect()
    rcViewRect = Rect()
    // Touch routing for the whole sheet. The lambda returns SCROLL_HANDLE, RECYCLER_VIEW or OTHERS
    // for the root layout to act on. The region hit on ACTION_DOWN fixes touchEventHandler for the
    // rest of the gesture.
    binding.root.touchEventDelegate = { event ->
      val consumed: Int = when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          velocityTracker = velocityTracker ?: VelocityTracker.obtain()
          velocityTracker?.addMovement(event)

          // Hit rects are taken fresh on each down, so they follow layout changes as the sheet
          // moves between states.
          binding.tooltipRCView.getHitRect(rcViewRect)
          binding.scrollHandle.getHitRect(scrollHandleRect)

          // The list is checked first, so it wins if both rects contain the point. If neither
          // contains it, touchEventHandler stays null from the last reset, and the final when
          // returns OTHERS.
          when {
            rcViewRect.contains(event.x.toInt(), event.y.toInt()) -> touchEventHandler =
              RECYCLER_VIEW
            scrollHandleRect.contains(event.x.toInt(), event.y.toInt()) -> touchEventHandler =
              SCROLL_HANDLE
          }

          // Start point for the move deltas. stopScroll then halts any running fling, so the new
          // finger takes over the list at once.
          lastTouchPoint = TouchPoint(event.x, event.y)
          binding.tooltipRCView.stopScroll()
          SCROLL_HANDLE
        }
        MotionEvent.ACTION_MOVE -> {
          val previousPoint = lastTouchPoint
          // A move with no recorded start point, for example after up or cancel cleared it, is
          // handed to the sheet.
          if (previousPoint == null) {
            SCROLL_HANDLE
          } else {
            val consumed = when (touchEventHandler) {
              RECYCLER_VIEW -> {
                val curPoint = TouchPoint(event.x, event.y)
                // A positive offSet means the finger moved up. Example: previous y 500 and current
                // y 470 give offSet 30, and scrollBy(0, 30) moves toward later rows.
                val offSet: Int = (previousPoint.y - curPoint.y).toInt()
                val canScroll = when {
                  // The list scrolls by drag only while the sheet is expanded and not already at
                  // the edge in the drag direction. Example: the last row is fully visible and
                  // offSet > 0, so canScroll is false and the rest of the drag goes to the sheet.
                  // In the half-expanded and collapsed states the list never scrolls by drag.
                  getState() == State.EXPANDED -> when {
                    offSet > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.itemCount - 1) ||
                      offSet < 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> false
                    else -> true
                  }
                  getState() == State.HALF_EXPANDED -> false
                  else -> false
                }

                // RECYCLER_VIEW is returned whenever canScroll is true, even if the layout manager
                // cannot scroll vertically and no scroll happens.
                val scrolled = if (canScroll) {
                  if (binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                    binding.tooltipRCView.scrollBy(0, offSet)
                  }
                  RECYCLER_VIEW
                } else {
                  SCROLL_HANDLE
                }
                // The start point advances only on list moves, so each delta covers one event. For
                // scroll-handle gestures it stays at the down point.
                lastTouchPoint = curPoint
                scrolled
              }
              else -> SCROLL_HANDLE
            }

            // Moves are fed to the tracker only when a start point exists, so the fling velocity
            // reflects only that gesture's moves.
            velocityTracker?.addMovement(event)
            consumed
          }
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          // The velocity is read for the pointer that went up or was cancelled, not for pointer 0.
          val id = event.getPointerId(event.actionIndex)
          velocityTracker?.let {
            it.addMovement(event)
            // Pixels/Second as units
            it.computeCurrentVelocity(1000)
            if (touchEventHandler == RECYCLER_VIEW && getState() == State.EXPANDED && binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
              // VelocityTracker reports a positive y for a downward finger, while a positive
              // RecyclerView fling moves toward later items, hence the negation. This runs only
              // on release of a list gesture in the expanded state.
              binding.tooltipRCView.fling(0, -it.getYVelocity(id).toInt())
            }
          }
          when (touchEventHandler) {
            RECYCLER_VIEW -> {
            }
            SCROLL_HANDLE -> {
            }
          }

          // Clearing the start point ends the gesture, so stray moves after this are routed to the
          // sheet.
          lastTouchPoint = null
          SCROLL_HANDLE
        }
        else -> SCROLL_HANDLE
      }

      when (touchEventHandler) {
        // A list gesture returns the per-event code, so it can hand over to the sheet part way
        // through. Example: dragging down until row 0 is fully visible switches the result from
        // RECYCLER_VIEW to SCROLL_HANDLE.
        RECYCLER_VIEW -> {
          consumed
        }
        SCROLL_HANDLE -> {
          SCROLL_HANDLE
        }
        else -> OTHERS
      }.also {
        // The handler is reset only after the code is chosen, so the up or cancel event itself
        // still reports the gesture's handler.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
          touchEventHandler = null
        }
      }
    }
    // Turning off clipping lets rows draw into the list's padding, which the height measurement
    // adds as extra space.
    binding.tooltipRCView.overScrollMode = View.OVER_SCROLL_NEVER
    binding.tooltipRCView.layoutManager = layoutManager
    binding.tooltipRCView.clipToPadding = false
    binding.tooltipRCView.clipChildren = false
    binding.showDataText.typeface = getSemiBoldTypeface(context)
    // The show-data icon setting is read only once the SDK is initialized. Otherwise showDataImage
    // keeps the visibility set in the layout.
    if (ZCRMAnalyticsSDK.isInitialized()) {
      val showIcon = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldDisplayShowDataIcon()
      binding.showDataImage.visibility = if (showIcon) View.VISIBLE else View.GONE
    }

    binding.showDataBtn.setOnClickListener {
      // Clicks are ignored while a programmatic transition runs.
      if (isAnimationIsInProgress.not()) {
        this.onShowDataButtonClicked?.invoke()
      }
    }
    // Measures the button and handle once, here. getBottomSheetHeight reuses those values on every
    // setData.
    calculateStaticViewsHeight()
    binding.root.setTransitionListener(
      object : MotionLayout.TransitionListener {
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
          // The state is read from binding.root.currentState rather than from currentId. An id
          // outside the three states counts as COLLAPSED.
          val state = when (binding.root.currentState) {
            R.id.collapsedState -> {
              // Collapsing resets the list to its first row, so the next opening starts at the
              // top.
              binding.tooltipRCView.scrollToPosition(0)
              State.COLLAPSED
            }
            R.id.halfExpandedState -> {
              State.HALF_EXPANDED
            }
            R.id.expandedState -> {
              State.EXPANDED
            }
            else -> {
              State.COLLAPSED
            }
          }

          listener?.onTransitionComplete(state)
        }

        override fun onTransitionChange(
          motionLayout: MotionLayout?,
          startId: Int,
          endId: Int,
          progress: Float
        ) {
          // Start and end ids are mapped through State.getState, so an unknown id is reported as
          // COLLAPSED.
          listener?.onTransitionChange(
            progress = progress,
            startState = State.getState(startId),
            endState = State.getState(endId)
          )
        }

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        }

        override fun onTransitionTrigger(
          motionLayout: MotionLayout?,
          triggerId: Int,
          positive: Boolean,
          progress: Float
        ) {
        }
      }
    )
  }

  /**
   * Constructor for XML inflation. It runs the same steps, in the same order, as the
   * single-context constructor above.
   */
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    binding = ZcrmaBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    val halfState = (if (isLandscape()) context.resources.displayMetrics.heightPixels * 0.38 else context.resources.displayMetrics.heightPixels * 0.35).toInt()
    val expandedStateHalfState = (if (isLandscape()) context.resources.displayMetrics.heightPixels * 0.48 else context.resources.displayMetrics.heightPixels * 0.4).toInt()
    val expandedState = (if (isLandscape()) (context.resources.displayMetrics.heightPixels * 0.7)
    else context.resources.displayMetrics.heightPixels * 0.7).toInt()
    maxHeight = MaxHeight(halfState, expandedStateHalfState, expandedState)
    adapter = initAdapter()
    layoutManager =
      LinearLayoutManager(
        context, LinearLayoutManager.VERTICAL,
        false
      )
    scrollHandleRect = Rect()
    rcViewRect = Rect()
    binding.root.touchEventDelegate = { event ->
      val consumed: Int = when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          velocityTracker = velocityTracker ?: VelocityTracker.obtain()
          velocityTracker?.addMovement(event)

          binding.tooltipRCView.getHitRect(rcViewRect)
          binding.scrollHandle.getHitRect(scrollHandleRect)

          when {
            rcViewRect.contains(event.x.toInt(), event.y.toInt()) -> touchEventHandler =
              RECYCLER_VIEW
            scrollHandleRect.contains(event.x.toInt(), event.y.toInt()) -> touchEventHandler =
              SCROLL_HANDLE
          }

          lastTouchPoint = TouchPoint(event.x, event.y)
          binding.tooltipRCView.stopScroll()
          SCROLL_HANDLE
        }
        MotionEvent.ACTION_MOVE -> {
          val previousPoint = lastTouchPoint
          if (previousPoint == null) {
            SCROLL_HANDLE
          } else {
            val consumed = when (touchEventHandler) {
              RECYCLER_VIEW -> {
                val curPoint = TouchPoint(event.x, event.y)
                val offSet: Int = (previousPoint.y - curPoint.y).toInt()
                val canScroll = when {
                  getState() == State.EXPANDED -> when {
                    offSet > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.itemCount - 1) ||
                      offSet < 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> false
                    else -> true
                  }
                  getState() == State.HALF_EXPANDED -> false
                  else -> false
                }

                val scrolled = if (canScroll) {
                  if (binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                    binding.tooltipRCView.scrollBy(0, offSet)
                  }
                  RECYCLER_VIEW
                } else {
                  SCROLL_HANDLE
                }
                lastTouchPoint = curPoint
                scrolled
              }
              else -> SCROLL_HANDLE
            }

            velocityTracker?.addMovement(event)
            consumed
          }
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          val id = event.getPointerId(event.actionIndex)
          velocityTracker?.let {
            it.addMovement(event)
            // Pixels/Second as units
            it.computeCurrentVelocity(1000)
            // Negating the tracker's velocity turns a downward finger into a fling toward earlier
            // rows. The fling happens only when a list gesture is released in the expanded state.
            if (touchEventHandler == RECYCLER_VIEW && getState() == State.EXPANDED && binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
              binding.tooltipRCView.fling(0, -it.getYVelocity(id).toInt())
            }
          }
          when (touchEventHandler) {
            RECYCLER_VIEW -> {
            }
            SCROLL_HANDLE -> {
            }
          }

          lastTouchPoint = null
          SCROLL_HANDLE
        }
        else -> SCROLL_HANDLE
      }

      when (touchEventHandler) {
        RECYCLER_VIEW -> {
          consumed
        }
        SCROLL_HANDLE -> {
          SCROLL_HANDLE
        }
        else -> OTHERS
      }.also {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
          touchEventHandler = null
        }
      }
    }
    binding.tooltipRCView.overScrollMode = View.OVER_SCROLL_NEVER
    binding.tooltipRCView.layoutManager = layoutManager
    binding.tooltipRCView.clipToPadding = false
    binding.tooltipRCView.clipChildren = false
    binding.showDataText.typeface = getSemiBoldTypeface(context)
    if (ZCRMAnalyticsSDK.isInitialized()) {
      val showIcon = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldDisplayShowDataIcon()
      binding.showDataImage.visibility = if (showIcon) View.VISIBLE else View.GONE
    }

    binding.showDataBtn.setOnClickListener {
      if (isAnimationIsInProgress.not()) {
        this.onShowDataButtonClicked?.invoke()
      }
    }
    calculateStaticViewsHeight()
    binding.root.setTransitionListener(
      object : MotionLayout.TransitionListener {
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
          val state = when (binding.root.currentState) {
            R.id.collapsedState -> {
              binding.tooltipRCView.scrollToPosition(0)
              State.COLLAPSED
            }
            R.id.halfExpandedState -> {
              State.HALF_EXPANDED
            }
            R.id.expandedState -> {
              State.EXPANDED
            }
            else -> {
              State.COLLAPSED
            }
          }

          listener?.onTransitionComplete(state)
        }

        override fun onTransitionChange(
          motionLayout: MotionLayout?,
          startId: Int,
          endId: Int,
          progress: Float
        ) {
          listener?.onTransitionChange(
            progress = progress,
            startState = State.getState(startId),
            endState = State.getState(endId)
          )
        }

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        }

        override fun onTransitionTrigger(
          motionLayout: MotionLayout?,
          triggerId: Int,
          positive: Boolean,
          progress: Float
        ) {
        }
      }
    )
  }

  /**
   * Constructor for XML inflation with a default style attribute. It repeats the same setup and
   * touch routing as the other two constructors.
   */
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    binding = ZcrmaBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    val halfState = (if (isLandscape()) context.resources.displayMetrics.heightPixels * 0.38 else context.resources.displayMetrics.heightPixels * 0.35).toInt()
    val expandedStateHalfState = (if (isLandscape()) context.resources.displayMetrics.heightPixels * 0.48 else context.resources.displayMetrics.heightPixels * 0.4).toInt()
    val expandedState = (if (isLandscape()) (context.resources.displayMetrics.heightPixels * 0.7)
    else context.resources.displayMetrics.heightPixels * 0.7).toInt()
    maxHeight = MaxHeight(halfState, expandedStateHalfState, expandedState)
    adapter = initAdapter()
    layoutManager =
      LinearLayoutManager(
        context, LinearLayoutManager.VERTICAL,
        false
      )
    scrollHandleRect = Rect()
    rcViewRect = Rect()
    binding.root.touchEventDelegate = { event ->
      val consumed: Int = when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          velocityTracker = velocityTracker ?: VelocityTracker.obtain()
          velocityTracker?.addMovement(event)

          binding.tooltipRCView.getHitRect(rcViewRect)
          binding.scrollHandle.getHitRect(scrollHandleRect)

          when {
            rcViewRect.contains(event.x.toInt(), event.y.toInt()) -> touchEventHandler =
              RECYCLER_VIEW
            scrollHandleRect.contains(event.x.toInt(), event.y.toInt()) -> touchEventHandler =
              SCROLL_HANDLE
          }

          lastTouchPoint = TouchPoint(event.x, event.y)
          binding.tooltipRCView.stopScroll()
          SCROLL_HANDLE
        }
        MotionEvent.ACTION_MOVE -> {
          val previousPoint = lastTouchPoint
          if (previousPoint == null) {
            SCROLL_HANDLE
          } else {
            val consumed = when (touchEventHandler) {
              RECYCLER_VIEW -> {
                val curPoint = TouchPoint(event.x, event.y)
                val offSet: Int = (previousPoint.y - curPoint.y).toInt()
                val canScroll = when {
                  getState() == State.EXPANDED -> when {
                    offSet > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.itemCount - 1) ||
                      offSet < 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> false
                    else -> true
                  }
                  getState() == State.HALF_EXPANDED -> false
                  else -> false
                }

                val scrolled = if (canScroll) {
                  if (binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                    binding.tooltipRCView.scrollBy(0, offSet)
                  }
                  RECYCLER_VIEW
                } else {
                  SCROLL_HANDLE
                }
                lastTouchPoint = curPoint
                scrolled
              }
              else -> SCROLL_HANDLE
            }

            velocityTracker?.addMovement(event)
            consumed
          }
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          val id = event.getPointerId(event.actionIndex)
          velocityTracker?.let {
            it.addMovement(event)
            // Pixels/Second as units
            it.computeCurrentVelocity(1000)
            if (touchEventHandler == RECYCLER_VIEW && getState() == State.EXPANDED && binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
              binding.tooltipRCView.fling(0, -it.getYVelocity(id).toInt())
            }
          }
          when (touchEventHandler) {
            RECYCLER_VIEW -> {
            }
            SCROLL_HANDLE -> {
            }
          }

          lastTouchPoint = null
          SCROLL_HANDLE
        }
        else -> SCROLL_HANDLE
      }

      when (touchEventHandler) {
        RECYCLER_VIEW -> {
          consumed
        }
        SCROLL_HANDLE -> {
          SCROLL_HANDLE
        }
        else -> OTHERS
      }.also {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
          touchEventHandler = null
        }
      }
    }
    binding.tooltipRCView.overScrollMode = View.OVER_SCROLL_NEVER
    binding.tooltipRCView.layoutManager = layoutManager
    binding.tooltipRCView.clipToPadding = false
    binding.tooltipRCView.clipChildren = false
    binding.showDataText.typeface = getSemiBoldTypeface(context)
    if (ZCRMAnalyticsSDK.isInitialized()) {
      val showIcon = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldDisplayShowDataIcon()
      binding.showDataImage.visibility = if (showIcon) View.VISIBLE else View.GONE
    }

    binding.showDataBtn.setOnClickListener {
      if (isAnimationIsInProgress.not()) {
        this.onShowDataButtonClicked?.invoke()
      }
    }
    calculateStaticViewsHeight()
    binding.root.setTransitionListener(
      object : MotionLayout.TransitionListener {
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
          val state = when (binding.root.currentState) {
            R.id.collapsedState -> {
              binding.tooltipRCView.scrollToPosition(0)
              State.COLLAPSED
            }
            R.id.halfExpandedState -> {
              State.HALF_EXPANDED
            }
            R.id.expandedState -> {
              State.EXPANDED
            }
            else -> {
              State.COLLAPSED
            }
          }

          listener?.onTransitionComplete(state)
        }

        override fun onTransitionChange(
          motionLayout: MotionLayout?,
          startId: Int,
          endId: Int,
          progress: Float
        ) {
          listener?.onTransitionChange(
            progress = progress,
            startState = State.getState(startId),
            endState = State.getState(endId)
          )
        }

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        }

        override fun onTransitionTrigger(
          motionLayout: MotionLayout?,
          triggerId: Int,
          positive: Boolean,
          progress: Float
        ) {
        }
      }
    )
  }
  /**
   * Total height, in pixels, of the scroll handle including its top and bottom margins, added to
   * by calculateStaticViewsHeight.
   */
  private var scrollHandleHeight: Int = 0
  private var showDataBtnHeight: Int = 0

  /**
   * Obtained on the first ACTION_DOWN and reused for every later gesture.
   */
  private var velocityTracker: VelocityTracker? = null

  /**
   * Last y used for list drag deltas; null between gestures.
   */
  private var lastTouchPoint: TouchPoint? = null
  private var recyclerViewContentHeight: Int = 0
  private var bottomSheetLayoutHeight: Int = 0
  private val scrollHandleRect: Rect
  private val rcViewRect: Rect
  /**
   * Region that owns the current gesture: SCROLL_HANDLE, RECYCLER_VIEW or null. It is set on down
   * and cleared on up or cancel.
   */
  private var touchEventHandler: @TouchEventHandler Int? = null
  /**
   * When true and in portrait, the show-data button's height counts toward the sheet height.
   */
  private var isDrillDownAvailable: Boolean = true
  /**
   * True when the measured sheet is taller than maxHeight.halfState. It gates every route to the
   * expanded state.
   */
  private var isExpandable: Boolean = true
  /**
   * Only the latest request made during an animation is kept. A second call overwrites the first.
   */
  private var pendingAction : State? = null

  /**
   * Set before each programmatic transitionToEnd and cleared in its completion callback. It
   * serializes show, hide, show(state) and the show-data click.
   */
  private var isAnimationIsInProgress: Boolean = false

  private val binding: ZcrmaBottomSheetBinding
  private var adapter: ToolTipAdapter
  private val layoutManager: LinearLayoutManager

  var listener: BottomSheetListener? = null
  var onShowDataButtonClicked: (() -> Unit)? = null

  /**
   * Sums each row's measured height from the adapter, then adds padding and a margin. Example in
   * mobile portrait: three rows of 100 px and paddingTop 20 give 320 px plus 8 dp; the bottom
   * padding is skipped there.
   */
  private fun measureRecyclerViewContentHeight(): Int {
    var allViewHeight = 0
    adapter.data.forEach {
      allViewHeight += adapter.measureView(context, it)
    }
    allViewHeight += if (DeviceDisplayType.isMobilePortrait(context)) 0 else binding.tooltipRCView.paddingBottom
    allViewHeight += binding.tooltipRCView.paddingTop
    allViewHeight += if (isLandscape()) CommonUtils.dpToPx(16) else CommonUtils.dpToPx(8)
    return allViewHeight
  }

  /**
   * Measures the button and the handle against the display size and adds their margins. The button
   * counts only its bottom margin; the handle counts both margins.
   */
  private fun calculateStaticViewsHeight() {
    resources.displayMetrics.apply {
      binding.showDataBtn.measure(widthPixels, heightPixels)
      binding.showDataBtn.layoutParams.let {
        it as ConstraintLayout.LayoutParams
        showDataBtnHeight = binding.showDataBtn.measuredHeight + it.bottomMargin
      }
      binding.scrollHandle.measure(widthPixels, heightPixels)
      binding.scrollHandle.layoutParams.let {
        it as ConstraintLayout.LayoutParams
        scrollHandleHeight += binding.scrollHandle.measuredHeight + it.topMargin + it.bottomMargin
      }
    }
  }

  /**
   * Recomputes sizes after data changes. Example on a 2000 px portrait screen: a 1000 px sheet is
   * expandable, so its half guide is min(800, 1000) = 800, giving guidePercent 0.6, and its
   * expanded guide uses 1000, giving 0.5. A 600 px sheet is not expandable, so its half guide is
   * 600, giving 0.7, and the method returns before the expanded set is touched.
   */
  private fun computeMaxHeight() {
    recyclerViewContentHeight = measureRecyclerViewContentHeight()
    bottomSheetLayoutHeight = getBottomSheetHeight()
    val halfExpandedSet = binding.root.getConstraintSet(R.id.halfExpandedState)
    setExpandable(bottomSheetLayoutHeight > maxHeight.halfState)
    var guideHeight = if(isExpandable) maxHeight.expandedStateHalfState else maxHeight.halfState
    guideHeight = if (bottomSheetLayoutHeight <= guideHeight) {
      bottomSheetLayoutHeight
    } else {
      guideHeight
    }
    // Animates the bounds change over 150 ms only when the sheet is already open in a state whose
    // guideline is about to move.
    if (getState() == State.HALF_EXPANDED ||
      (getState() == State.EXPANDED && isExpandable)
    ) {
      binding.root.let {
        TransitionManager.beginDelayedTransition(
          it,
          ChangeBounds().apply { duration = 150 })
      }
    }
    // Changes the half-expanded constraint set in place, so the new guideline applies when that
    // state is shown.
    halfExpandedSet?.getConstraint(R.id.line)?.layout?.guidePercent = getGuidePercent(guideHeight)
    if(isExpandable.not()) return
    val expandedSet = binding.root.getConstraintSet(R.id.expandedState)
    // The expanded guideline is capped at maxHeight.expandedState. A shorter sheet is shown at its
    // full height.
    if (bottomSheetLayoutHeight > maxHeight.expandedState) {
      expandedSet?.getConstraint(R.id.line)?.layout?.guidePercent = getGuidePercent(maxHeight.expandedState)
    } else {
      expandedSet?.getConstraint(R.id.line)?.layout?.guidePercent = getGuidePercent(bottomSheetLayoutHeight)
    }
  }

  /**
   * Replays a queued request from the current state. pendingAction is cleared first, so each
   * request runs at most once. The same state, or a missing action, does nothing. Its own
   * completion callback only clears the animation flag and does not replay again.
   */
  private fun executePendingAction() {
    pendingAction?.let {
      var action: Int? = null
      pendingAction = null
      val state = getState()
      if(it == state) return
      when(it){
        State.EXPANDED -> when(state){
          State.HALF_EXPANDED -> action = R.id.toExpandedState
          State.COLLAPSED -> action = R.id.collapsedToExpandedState
          State.EXPANDED -> {}
        }
        State.HALF_EXPANDED -> when(state){
          State.EXPANDED -> action = R.id.fromExpandedToHalfExpandedState
          State.COLLAPSED -> action = R.id.toHalfExpandedState
          State.HALF_EXPANDED -> {}
        }
        State.COLLAPSED -> when(state){
          State.EXPANDED -> action = R.id.fromExpandedToCollapsed
          State.HALF_EXPANDED -> action = R.id.fromHalfExpandedToCollapsed
          State.COLLAPSED -> {}
        }
      }
      action?.let {
        binding.root.setTransition(it)
        isAnimationIsInProgress = true
        binding.root.transitionToEnd {
          isAnimationIsInProgress = false
        }
      }
    }
  }

  /**
   * Sheet height = show-data button (only with drill-down in portrait) + handle + list content +
   * 32 dp. Example: a 120 px button, 40 px handle and 600 px list give 760 px plus 32 dp.
   */
  private fun getBottomSheetHeight(): Int {
    return ((if (isDrillDownAvailable && (isLandscape().not())) showDataBtnHeight else 0) +
      scrollHandleHeight + recyclerViewContentHeight) + CommonUtils.dpToPx(16) + CommonUtils.dpToPx(16)
  }

  /**
   * Turns a pixel height into a guideline percent of the display height. Example: 800 px on a 2000
   * px screen gives 1 - 0.4 = 0.6.
   */
  private fun getGuidePercent(height:Int): Float {
    return 1 - (height / resources.displayMetrics.heightPixels.toFloat())
  }

  /**
   * Builds the default adapter with theme colours, typefaces and text sizes, and attaches it to
   * the list. It needs binding, so the constructors call it after inflation.
   */
  private fun initAdapter(): DefaultToolTipAdapter {
    return DefaultToolTipAdapter().apply {
      dataTextColor = getContextThemeWrapper(context).getAttributeColor(R.attr.primaryTextColor)
      titleTextColor = getContextThemeWrapper(context).getAttributeColor(R.attr.primaryTextColor)
      dataTypeface = getRegularTypeface(context)
      titleTypeFace = getSemiBoldTypeface(context)
      dataTextSize = 14f
      titleTextSize = 15f
      binding.tooltipRCView.adapter = this
    }
  }

  private fun isLandscape(): Boolean {
    return DeviceDisplayType.isLandscape(context)
  }

  /**
   * Keeps the flag and the button's visibility in step. getBottomSheetHeight then counts the
   * button only when it is visible.
   */
  private fun setDrillDownAvailable(boolean: Boolean) {
    isDrillDownAvailable = boolean
    binding.showDataBtn.visibility = if (isDrillDownAvailable) VISIBLE else GONE
  }

  /**
   * Disabling the half-to-expanded transition keeps the sheet from being dragged past
   * half-expanded when the content fits there.
   */
  private fun setExpandable(boolean: Boolean) {
    isExpandable = boolean
    binding.root.getTransition(R.id.toExpandedState)?.setEnabled(boolean)
  }

  /**
   * Maps MotionLayout's current constraint id to a State, with any unknown id treated as
   * COLLAPSED.
   */
  fun getState():State{
    return State.getState(binding.root.currentState )
  }

  /**
   * Collapses from either open state. During an animation the collapse is queued instead. From
   * collapsed it does nothing and no callback runs.
   */
  open fun hide() {
    if(isAnimationIsInProgress){
      pendingAction = State.COLLAPSED
      return
    }
    when (getState()) {
      State.EXPANDED -> binding.root.setTransition(R.id.fromExpandedToCollapsed)
      State.HALF_EXPANDED -> binding.root.setTransition(R.id.fromHalfExpandedToCollapsed)
      else -> return
    }
    isAnimationIsInProgress = true
    // After the collapse ends, any request queued meanwhile, such as a show, is replayed.
    binding.root.transitionToEnd {
      isAnimationIsInProgress = false
      executePendingAction()
    }
  }

  /**
   * Opens to half-expanded, but only from collapsed. Calls made during an animation are queued as
   * HALF_EXPANDED. With no data, an open sheet is hidden instead.
   */
  open fun show() {
    if(isAnimationIsInProgress){
      pendingAction = State.HALF_EXPANDED
      return
    }
    if(adapter.data.isEmpty()){
      if(getState() == State.COLLAPSED) return
      else {
        hide()
        return
      }
    }
    if (getState() == State.COLLAPSED) {
      binding.root.setTransition(R.id.toHalfExpandedState)
      isAnimationIsInProgress = true
      binding.root.transitionToEnd {
        isAnimationIsInProgress = false
        executePendingAction()
        // Re-applies the expand gate after the transition, so it matches the latest isExpandable.
        binding.root.getTransition(R.id.toExpandedState).setEnabled(isExpandable)
      }
    }
  }

  /**
   * Moves to the requested state. A request for EXPANDED on a non-expandable sheet opens
   * half-expanded instead. From collapsed it opens to either open state. From half-expanded it
   * only expands, and only if the sheet is expandable. From expanded no transition runs. Each
   * completion reports the new state to the listener and then replays any queued request.
   */
  open fun show(state: State) {
    if(isAnimationIsInProgress){
      pendingAction = state
      return
    }
    if(adapter.data.isEmpty()){
      if(getState() == State.COLLAPSED) return
      else {
        hide()
        return
      }
    }
    if (getState() == State.COLLAPSED) {
      if (state == State.HALF_EXPANDED || (state == State.EXPANDED && isExpandable.not())) {
        binding.root.setTransition(R.id.toHalfExpandedState)
        isAnimationIsInProgress = true
        binding.root.transitionToEnd {
          isAnimationIsInProgress = false
          listener?.onTransitionComplete(getState())
          binding.root.getTransition(R.id.toExpandedState).setEnabled(isExpandable)
          executePendingAction()
        }
      } else if (state == State.EXPANDED) {
        binding.root.setTransition(R.id.collapsedToExpandedState)
        isAnimationIsInProgress = true
        binding.root.transitionToEnd {
          isAnimationIsInProgress = false
          listener?.onTransitionComplete(getState())
          executePendingAction()
        }
      }
    } else if (getState() == State.HALF_EXPANDED) {
      if (state == State.EXPANDED && isExpandable) {
        binding.root.setTransition(R.id.toExpandedState)
        isAnimationIsInProgress = true
        binding.root.transitionToEnd {
          isAnimationIsInProgress = false
          listener?.onTransitionComplete(getState())
          executePendingAction()
        }
      }
    }
  }

  /**
   * Returns false, so this view does not consume touches in its own onTouchEvent; gestures are
   * handled through the root's touchEventDelegate.
   */
  override fun onTouchEvent(event: MotionEvent): Boolean {
    return false
  }

  fun getAdapter(): ToolTipAdapter {
    return adapter
  }

  /**
   * Replaces the adapter used for measuring and the one shown in the list. Heights are recomputed
   * only on the next setData.
   */
  fun setAdapter(value: ToolTipAdapter) {
    this.adapter = value
    binding.tooltipRCView.adapter = value
  }

  /**
   * onTransitionChange has an empty default body, so implementers need only onTransitionComplete.
   */
  interface BottomSheetListener {
    fun onTransitionComplete(currentState: ZCRMBottomSheet.State)

    fun onTransitionChange(progress: Float, startState: ZCRMBottomSheet.State, endState: ZCRMBottomSheet.State) {}
  }

  /**
   * Raw touch coordinates; only y is used, for drag deltas.
   */
  private data class TouchPoint(val x: Float, val y: Float)

  /**
   * Each state carries the id of its MotionLayout constraint set, which getState matches against.
   */
  enum class State(internal val id: Int) {
    COLLAPSED(R.id.collapsedState),
    HALF_EXPANDED(R.id.halfExpandedState),
    EXPANDED(R.id.expandedState);

    companion object {
      /**
       * Any id other than the three constraint sets maps to COLLAPSED.
       */
      internal fun getState(id: Int): State {
        return when (id) {
          COLLAPSED.id -> COLLAPSED
          HALF_EXPANDED.id -> HALF_EXPANDED
          EXPANDED.id -> EXPANDED
          else -> COLLAPSED
        }
      }
    }
  }

  /**
   * Order matters here. The drill-down flag must be set before computeMaxHeight, because the sheet
   * height includes the show-data button only when it is set. The adapter data must be set before
   * it too, because measurement reads adapter.data.
   */
  open fun setData(data: List<ToolTipDataSet>, isDrillDownAvailable: Boolean) {
    setDrillDownAvailable(isDrillDownAvailable)
    adapter.data = data
    computeMaxHeight()
    // If the new data no longer fits the expansion rule, an expanded sheet drops back to
    // half-expanded.
    if (isExpandable.not() && getState() == State.EXPANDED) {
      binding.root.setTransition(R.id.fromExpandedToHalfExpandedState)
      isAnimationIsInProgress = true
      binding.root.transitionToEnd {
        isAnimationIsInProgress = false
      }
    }
    // Syncs the drag transition with the new isExpandable before the list is redrawn.
    binding.root.getTransition(R.id.toExpandedState).setEnabled(isExpandable)
    // Rebinds every row, since the whole data list was replaced.
    adapter.notifyDataSetChanged()
  }

  /**
   * Pixel caps from the constructors: half-state limit, half-state guide used when the sheet can
   * expand, and the expanded limit.
   */
  data class MaxHeight(val halfState:Int, val expandedStateHalfState:Int, val expandedState:Int)

  /**
   * Assigned in every constructor before computeMaxHeight can run; subclasses can read or replace
   * it.
   */
  protected var maxHeight: MaxHeight

  companion object {
    /**
     * Codes returned by the touch delegate: sheet-handled, list-handled, and neither region hit.
     */
    const val SCROLL_HANDLE = 1
    const val RECYCLER_VIEW = 2
    const val OTHERS = 3

    /**
     * Source-only marker for Int values that hold one of the three codes above.
     */
    @Target(AnnotationTarget.TYPE, AnnotationTarget.LOCAL_VARIABLE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TouchEventHandler()
  }
}
