/*
 * A MotionLayout-based bottom sheet that lists tooltip rows in a RecyclerView and moves between
 * collapsed, half-expanded and expanded constraint sets. setData measures the rows offscreen and
 * sums a sheet height. It then rewrites the guideline position in the half-expanded and expanded
 * constraint sets and decides whether the expand transition is enabled. show and hide start
 * MotionLayout transitions; while one runs, later requests wait in a single pending slot that the
 * completion callback drains. A touch delegate on the root layout classifies each gesture by where
 * it went down, and scrolls or flings the list itself in the expanded state. For every event it
 * returns whether the handle or the list owns that event, and transition progress and final states
 * are forwarded to BottomSheetListener.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet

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

import androidx.annotation.IntDef
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.zoho.crm.analytics.utils.presentation.Typefaces
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipAdapter
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipDataSet
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipLayout
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ShowDataBottomSheetBinding

/**
 * The suppressed lint checks cover the whole-list notifyDataSetChanged calls in setTypeface and
 * setData, and the onTouchEvent override that never calls performClick.
 */
@SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
open class ZCRMBottomSheet : MotionLayout {

    /**
     * Besides the calls made by the transition listener set in each constructor, show(state) calls
     * onTransitionComplete itself when its animation ends. onTransitionChange has an empty
     * default, so an implementer must supply only onTransitionComplete.
     */
    interface BottomSheetListener {
        /**
         * @param progress dragging progress
         * @param startState start state
         * @param endState end state
         * @param isStillDragging true while the user is still dragging the bottom sheet, return false after the user has stopped dragging or after animation completed
         */
        fun onTransitionChange(progress: Float, startState: State, endState: State, isStillDragging: Boolean) {}

        /**
         * @param state the final state of bottom sheet after the animation completes
         * @param isStillDragging true while the user is still dragging the bottom sheet, return false after the user has stopped dragging or after animation completed
         */
        fun onTransitionComplete(state: State, isStillDragging: Boolean)
    }

    /**
     * Finger position of the previous event, used to turn each move into a scroll offset. It is
     * null between gestures, and ACTION_MOVE is ignored while it is null; it only advances on
     * moves of a gesture that went down in the list.
     */
    private var lastTouchPoint: TouchPoint? = null
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and passed to every listener
     * callback as isStillDragging.
     */
    private var isDragging = false
    /**
     * Obtained on the first ACTION_DOWN and kept for later gestures rather than recycled. Only its
     * y velocity is read, to fling the list.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * Values the touch delegate returns to the root layout for each event, naming which part
     * handles it.
     */
    companion object {
        const val SCROLL_HANDLE = 1
        const val RECYCLER_VIEW = 2
        const val OTHERS = 3

        @IntDef(SCROLL_HANDLE, RECYCLER_VIEW, OTHERS)
        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.PROPERTY, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE)
        annotation class TouchEventHandler
    }

    /**
     * Region where the current gesture went down, set from the hit rects and reset to null on
     * ACTION_UP or ACTION_CANCEL. It stays null when the down lands outside both the list and the
     * handle.
     */
    @TouchEventHandler
    private var touchEventHandler: Int? = null

    var listener: BottomSheetListener? = null

    /**
     * Set just before each programmatic transitionToEnd and cleared in its completion callback.
     * While it is true, show and hide only record the request in pendingAction, and show-data
     * clicks are ignored.
     */
    private var isAnimationIsInProgress = false
    /**
     * A single slot: of several calls made during one animation, only the last requested state
     * survives. executePendingAction reads and clears it.
     */
    private var pendingAction: State? = null

    /**
     * Inflated and attached to this view during property initialisation, before any constructor
     * body runs. An inflation failure is printed and rethrown, so construction itself fails.
     */
    private val binding: ShowDataBottomSheetBinding = try {
        ShowDataBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    } catch (e: Exception) {
        e.printStackTrace()
        throw e
    }

    /**
     * Also read by getBottomSheetHeight, which counts the show-data button only while this is
     * true. For that reason setData assigns it before recomputing heights.
     */
    private var isDrillDownAvailable: Boolean = true
        set(value) {
            field = value
            binding.showDataBtn.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Kept equal to whether the half-to-expanded transition is enabled. computeMaxHeight sets it
     * true only when the measured sheet height exceeds maxHeight.halfState.
     */
    private var isExpandable: Boolean = true
        set(value) {
            field = value
            binding.root.getTransition(R.id.toExpandedState)?.setEnabled(value)
        }

    /**
     * 'halfState' sets the maximum height of the bottom sheet in the half-expanded state.
     *
     * 'expandedStateHalfState' determines the height to which the bottom sheet can reach when it's in the expanded state&half-expanded state.
     * Height more than this is drag-able.
     *
     * 'expandedState' sets the maximum height of the bottom sheet in the expanded state.
     *
     */
    data class MaxHeight(val halfState: Int, val expandedStateHalfState: Int, val expandedState: Int)

    /**
     * Each limit is a fraction of the display height. isLandscape always returns false, so the
     * portrait fractions apply: on a 2000 px tall display, halfState is 700,
     * expandedStateHalfState 800 and expandedState 1200. A subclass may replace it, and
     * computeMaxHeight reads it on every setData.
     */
    protected var maxHeight: MaxHeight = MaxHeight(
        halfState = ((if (isLandscape()) context.resources.displayMetrics.heightPixels * .38 else context.resources.displayMetrics.heightPixels * .35).toInt()),
        expandedStateHalfState = ((if (isLandscape()) context.resources.displayMetrics.heightPixels * .48 else context.resources.displayMetrics.heightPixels * .40).toInt()),
        expandedState = ((if (isLandscape()) context.resources.displayMetrics.heightPixels * .70 else context.resources.displayMetrics.heightPixels * .60).toInt())
    )

    /**
     * Built during property initialisation after the super constructor, so context is usable here.
     * The same instance backs the list and the offscreen row measuring.
     */
    protected val adapter = initAdapter()
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    /**
     * Offscreen row used only to measure how tall each data set renders; this class never adds it
     * to the view hierarchy.
     */
    private val dummyToolTipLayout by lazy { ToolTipLayout(context) }

    /**
     * Reused on every ACTION_DOWN so hit testing allocates nothing. getHitRect fills them in the
     * parent's coordinates, and the down's x and y are tested against them.
     */
    private val scrollHandleRect = Rect()
    private val rcViewRect = Rect()

    /**
     * Assigning a value reapplies the fonts to the button label and the adapter, and rebinds every
     * row.
     */
    var typefaces: Typefaces = Typefaces.DEFAULT
        set(value) {
            field = value
            setTypeface(value)
        }

    /**
     * Cached pixel heights. The first two are recomputed by computeMaxHeight on each setData; the
     * last two are measured once, by calculateStaticViewsHeight in the constructor.
     */
    private var bottomSheetLayoutHeight = 0
    private var recyclerViewContentHeight = 0
    private var scrollHandleHeight = 0
    private var showDataBtnHeight = 0

    /**
     * Invoked by the show-data button unless a programmatic animation is running.
     */
    var onShowDataButtonClicked: (() -> Unit)? = null

    /**
     * Each of the three constructors runs the same setup in the same order: touch delegate, list
     * wiring, button click, static view heights, then the transition listener.
     */
    constructor(context: Context) : super(context) {
        // The delegate sees each touch event given to the root layout and returns a
        // TouchEventHandler value. In the expanded state the list's scrolling and flinging are
        // driven from here with scrollBy and fling.
        binding.root.touchEventDelegate = { event ->
            // reported for a recycler view touch; RECYCLER_VIEW only when the list consumed the move
            var recyclerViewResult = SCROLL_HANDLE
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The down event starts the velocity history of the new gesture.
                velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                binding.tooltipRCView.getHitRect(rcViewRect)
                binding.scrollHandle.getHitRect(scrollHandleRect)
                // The list takes precedence when the down falls in both rects. A down outside both
                // leaves touchEventHandler null, which the final when reports as OTHERS.
                if (rcViewRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchEventHandler = RECYCLER_VIEW
                } else if (scrollHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchEventHandler = SCROLL_HANDLE
                }
                if (touchEventHandler != OTHERS) {
                    isDragging = true
                }
                lastTouchPoint = TouchPoint(event.x, event.y)
                // Stops any running fling, so the new touch takes hold of the list where it is.
                binding.tooltipRCView.stopScroll()
            } else if (event.action == MotionEvent.ACTION_MOVE && lastTouchPoint != null) {
                val lastPoint = lastTouchPoint
                if (touchEventHandler == RECYCLER_VIEW) {
                    val currentPoint = TouchPoint(event.x, event.y)
                    // Positive when the finger moves up. A move from y 500 to y 480 gives 20,
                    // scrolling the list 20 px toward its later items. toInt truncates, so a
                    // sub-pixel move gives 0, yet lastTouchPoint still advances.
                    val offset = (lastPoint!!.y - currentPoint.y).toInt()

                    // Outside the expanded state the list never scrolls here, and the result stays
                    // SCROLL_HANDLE.
                    if (state == State.EXPANDED) {
                        // The list keeps the move unless it is already at the edge in the move's
                        // direction. An upward move stops once the last item is fully visible, a
                        // downward one once the first item is; after that SCROLL_HANDLE is
                        // reported. An offset of 0 passes both tests.
                        if ((offset <= 0 || layoutManager.findLastCompletelyVisibleItemPosition() != adapter.itemCount - 1)
                            && (offset >= 0 || layoutManager.findFirstCompletelyVisibleItemPosition() != 0)
                        ) {
                            if (binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                                binding.tooltipRCView.scrollBy(0, offset)
                            }
                            // Reported whenever the edge test passed, even if the layout manager
                            // could not scroll.
                            recyclerViewResult = RECYCLER_VIEW
                        }
                    }

                    lastTouchPoint = currentPoint
                }

                velocityTracker?.addMovement(event)

            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                // Id of the pointer that went up, whose velocity is read below.
                val pointerId: Int = event.getPointerId(event.actionIndex)
                // 1000 provides pixels per second
                velocityTracker?.let { velocityTracker ->
                    velocityTracker.addMovement(event)
                    velocityTracker.computeCurrentVelocity(1000)
                    // Flings only when the gesture went down in the list and the sheet is
                    // expanded. The velocity is negated because a downward finger (positive y
                    // velocity) must move the list back toward its first item.
                    if (touchEventHandler == RECYCLER_VIEW && state == State.EXPANDED && binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                        binding.tooltipRCView.fling(0, -velocityTracker.getYVelocity(pointerId).toInt())
                    }
                }
                // With the point cleared, later moves are ignored until the next ACTION_DOWN.
                lastTouchPoint = null
                isDragging = false
            }
            when {
                // For a list gesture, ACTION_DOWN and ACTION_UP still report SCROLL_HANDLE,
                // because recyclerViewResult only changes on a move the list consumed.
                touchEventHandler == SCROLL_HANDLE -> SCROLL_HANDLE
                touchEventHandler == RECYCLER_VIEW -> recyclerViewResult
                else -> OTHERS
            }.also {
                // Reset after the result is computed, so the up event is still reported under its
                // gesture's handler and the next down classifies afresh.
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    touchEventHandler = null
                }
            }
        }

        binding.tooltipRCView.adapter = adapter
        binding.tooltipRCView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.tooltipRCView.layoutManager = layoutManager
        // With padding clipping off, rows can be drawn into the list's padding area.
        binding.tooltipRCView.clipToPadding = false
        binding.tooltipRCView.clipChildren = false

        binding.showDataBtn.setOnClickListener {
            if (!isAnimationIsInProgress) onShowDataButtonClicked?.invoke()
        }

        // Must run only once per instance, because scrollHandleHeight is accumulated with +=.
        calculateStaticViewsHeight()

        // Forwards each progress step with the start and end states, and the final state after
        // each transition. The final state is read from currentState, not from the currentId
        // argument.
        binding.root.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                listener?.onTransitionChange(
                    progress, State.getState(startId), State.getState(endId), isDragging
                )
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                val resultState = when (binding.root.currentState) {
                    R.id.collapsedState -> {
                        // Returning to collapsed resets the list to its first row, so the next
                        // opening starts at the top.
                        binding.tooltipRCView.scrollToPosition(0)
                        State.COLLAPSED
                    }

                    R.id.halfExpandedState -> {
                        State.HALF_EXPANDED
                    }

                    R.id.expandedState -> {
                        State.EXPANDED
                    }

                    else -> State.COLLAPSED
                }
                listener?.onTransitionComplete(resultState, isDragging)
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {}

        })
    }

    /**
     * Same setup as the single-argument constructor, repeated line for line; a change to the
     * delegate, the list wiring or the transition listener must be made in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding.root.touchEventDelegate = { event ->
            // reported for a recycler view touch; RECYCLER_VIEW only when the list consumed the move
            var recyclerViewResult = SCROLL_HANDLE
            if (event.action == MotionEvent.ACTION_DOWN) {
                velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                binding.tooltipRCView.getHitRect(rcViewRect)
                binding.scrollHandle.getHitRect(scrollHandleRect)
                if (rcViewRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchEventHandler = RECYCLER_VIEW
                } else if (scrollHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchEventHandler = SCROLL_HANDLE
                }
                if (touchEventHandler != OTHERS) {
                    isDragging = true
                }
                lastTouchPoint = TouchPoint(event.x, event.y)
                binding.tooltipRCView.stopScroll()
            } else if (event.action == MotionEvent.ACTION_MOVE && lastTouchPoint != null) {
                val lastPoint = lastTouchPoint
                if (touchEventHandler == RECYCLER_VIEW) {
                    val currentPoint = TouchPoint(event.x, event.y)
                    val offset = (lastPoint!!.y - currentPoint.y).toInt()

                    if (state == State.EXPANDED) {
                        if ((offset <= 0 || layoutManager.findLastCompletelyVisibleItemPosition() != adapter.itemCount - 1)
                            && (offset >= 0 || layoutManager.findFirstCompletelyVisibleItemPosition() != 0)
                        ) {
                            if (binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                                binding.tooltipRCView.scrollBy(0, offset)
                            }
                            recyclerViewResult = RECYCLER_VIEW
                        }
                    }

                    lastTouchPoint = currentPoint
                }

                velocityTracker?.addMovement(event)

            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                val pointerId: Int = event.getPointerId(event.actionIndex)
                // 1000 provides pixels per second
                velocityTracker?.let { velocityTracker ->
                    velocityTracker.addMovement(event)
                    velocityTracker.computeCurrentVelocity(1000)
                    if (touchEventHandler == RECYCLER_VIEW && state == State.EXPANDED && binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                        binding.tooltipRCView.fling(0, -velocityTracker.getYVelocity(pointerId).toInt())
                    }
                }
                lastTouchPoint = null
                isDragging = false
            }
            when {
                touchEventHandler == SCROLL_HANDLE -> SCROLL_HANDLE
                touchEventHandler == RECYCLER_VIEW -> recyclerViewResult
                else -> OTHERS
            }.also {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    touchEventHandler = null
                }
            }
        }

        binding.tooltipRCView.adapter = adapter
        binding.tooltipRCView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.tooltipRCView.layoutManager = layoutManager
        binding.tooltipRCView.clipToPadding = false
        binding.tooltipRCView.clipChildren = false

        binding.showDataBtn.setOnClickListener {
            if (!isAnimationIsInProgress) onShowDataButtonClicked?.invoke()
        }

        calculateStaticViewsHeight()

        binding.root.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                listener?.onTransitionChange(
                    progress, State.getState(startId), State.getState(endId), isDragging
                )
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                // Any current id other than the three sheet states is reported as COLLAPSED,
                // without resetting the list's scroll position.
                val resultState = when (binding.root.currentState) {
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

                    else -> State.COLLAPSED
                }
                // isDragging is still true here when a drag by the user ended the transition
                // before ACTION_UP arrived.
                listener?.onTransitionComplete(resultState, isDragging)
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {}

        })
    }

    /**
     * Third copy of the same setup, which also forwards a default style attribute to MotionLayout.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        binding.root.touchEventDelegate = { event ->
            // reported for a recycler view touch; RECYCLER_VIEW only when the list consumed the move
            var recyclerViewResult = SCROLL_HANDLE
            if (event.action == MotionEvent.ACTION_DOWN) {
                velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                binding.tooltipRCView.getHitRect(rcViewRect)
                binding.scrollHandle.getHitRect(scrollHandleRect)
                if (rcViewRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchEventHandler = RECYCLER_VIEW
                } else if (scrollHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchEventHandler = SCROLL_HANDLE
                }
                if (touchEventHandler != OTHERS) {
                    isDragging = true
                }
                lastTouchPoint = TouchPoint(event.x, event.y)
                binding.tooltipRCView.stopScroll()
            } else if (event.action == MotionEvent.ACTION_MOVE && lastTouchPoint != null) {
                val lastPoint = lastTouchPoint
                if (touchEventHandler == RECYCLER_VIEW) {
                    val currentPoint = TouchPoint(event.x, event.y)
                    val offset = (lastPoint!!.y - currentPoint.y).toInt()

                    if (state == State.EXPANDED) {
                        if ((offset <= 0 || layoutManager.findLastCompletelyVisibleItemPosition() != adapter.itemCount - 1)
                            && (offset >= 0 || layoutManager.findFirstCompletelyVisibleItemPosition() != 0)
                        ) {
                            if (binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                                binding.tooltipRCView.scrollBy(0, offset)
                            }
                            recyclerViewResult = RECYCLER_VIEW
                        }
                    }

                    lastTouchPoint = currentPoint
                }

                velocityTracker?.addMovement(event)

            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                val pointerId: Int = event.getPointerId(event.actionIndex)
                // 1000 provides pixels per second
                velocityTracker?.let { velocityTracker ->
                    velocityTracker.addMovement(event)
                    velocityTracker.computeCurrentVelocity(1000)
                    if (touchEventHandler == RECYCLER_VIEW && state == State.EXPANDED && binding.tooltipRCView.layoutManager?.canScrollVertically() == true) {
                        binding.tooltipRCView.fling(0, -velocityTracker.getYVelocity(pointerId).toInt())
                    }
                }
                lastTouchPoint = null
                isDragging = false
            }
            when {
                touchEventHandler == SCROLL_HANDLE -> SCROLL_HANDLE
                touchEventHandler == RECYCLER_VIEW -> recyclerViewResult
                else -> OTHERS
            }.also {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    touchEventHandler = null
                }
            }
        }

        binding.tooltipRCView.adapter = adapter
        binding.tooltipRCView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.tooltipRCView.layoutManager = layoutManager
        binding.tooltipRCView.clipToPadding = false
        binding.tooltipRCView.clipChildren = false

        binding.showDataBtn.setOnClickListener {
            if (!isAnimationIsInProgress) onShowDataButtonClicked?.invoke()
        }

        calculateStaticViewsHeight()

        binding.root.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                listener?.onTransitionChange(
                    progress, State.getState(startId), State.getState(endId), isDragging
                )
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                val resultState = when (binding.root.currentState) {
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

                    else -> State.COLLAPSED
                }
                listener?.onTransitionComplete(resultState, isDragging)
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {}

        })
    }

    /**
     * Because super is not called, MotionLayout's own touch handling is skipped for this view, and
     * it consumes no touch itself.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // return false always. Since we've set a 'touch event delegate'.
        return false
    }

    /**
     * show the bottom sheet if it is Collapsed during the animation in progress the call will be queued to execute after the animation.
     */
    open fun show() {
        // A call made during an animation only records HALF_EXPANDED, replacing any earlier
        // pending request.
        if (isAnimationIsInProgress) {
            pendingAction = State.HALF_EXPANDED
            return
        }
        // With no rows there is nothing to show, so an open sheet is closed instead.
        if (adapter.data.isEmpty()) {
            if (state == State.COLLAPSED) {
                return
            } else {
                hide()
                return
            }
        }
        // From half-expanded or expanded this call does nothing.
        if (state == State.COLLAPSED ) {
            binding.root.setTransition(R.id.toHalfExpandedState)
            isAnimationIsInProgress = true
            // The pending action runs while the flag is still true. After that, isExpandable is
            // reapplied to the toExpandedState transition.
            binding.root.transitionToEnd {
                executePendingAction()
                isAnimationIsInProgress = false
                binding.root.getTransition(R.id.toExpandedState).setEnabled(isExpandable)
            }
        }
    }

    /**
     * Moves the bottom sheet from Collapsed to [state], or from H_Expanded to Expanded.
     * during the animation if the call comes with a new state it will be pended to a queue and executed after the animation.
     */
    open fun show(state: State) {
        // As in show(), a call during an animation only records the requested state.
        if (isAnimationIsInProgress) {
            pendingAction = state
            return
        }
        if (adapter.data.isEmpty()) {
            if (this.state == State.COLLAPSED) {
                return
            } else {
                hide()
                return
            }
        }
        if (this.state == State.COLLAPSED) {
            // A request for EXPANDED falls back to half-expanded when the content is not
            // expandable.
            if (state == State.HALF_EXPANDED || (state == State.EXPANDED && !isExpandable)) {
                binding.root.setTransition(R.id.toHalfExpandedState)
                isAnimationIsInProgress = true
                // Unlike show(), this clears the flag before running the pending action, and it
                // reports the reached state to listener directly.
                binding.root.transitionToEnd {
                    isAnimationIsInProgress = false
                    listener?.onTransitionComplete(this@ZCRMBottomSheet.state, isDragging)
                    binding.root.getTransition(R.id.toExpandedState).setEnabled(isExpandable)
                    executePendingAction()
                }
            } else if (state == State.EXPANDED) {
                binding.root.setTransition(R.id.collapsedToExpandedState)
                isAnimationIsInProgress = true
                binding.root.transitionToEnd {
                    isAnimationIsInProgress = false
                    listener?.onTransitionComplete(this@ZCRMBottomSheet.state, isDragging)
                    executePendingAction()
                }
            }
        } else if (this.state == State.HALF_EXPANDED && state == State.EXPANDED && isExpandable) {
            binding.root.setTransition(R.id.toExpandedState)
            isAnimationIsInProgress = true
            binding.root.transitionToEnd {
                isAnimationIsInProgress = false
                listener?.onTransitionComplete(this@ZCRMBottomSheet.state, isDragging)
                executePendingAction()
            }
        }
    }

    private fun calculateStaticViewsHeight() {
        val displayMetrics = resources.displayMetrics
        with(binding) {
            // Raw pixel counts are passed as measure specs. Their mode bits are clear, so they
            // read as UNSPECIFIED and each view reports the size it wants.
            showDataBtn.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
            val layoutParams = showDataBtn.layoutParams as ConstraintLayout.LayoutParams
            // The bottom margin is included, because the button's space below it also adds to the
            // sheet height.
            showDataBtnHeight = showDataBtn.measuredHeight + layoutParams.bottomMargin

            scrollHandle.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
            val params = (scrollHandle.layoutParams as ConstraintLayout.LayoutParams)
            // Both margins count, so the handle contributes its full vertical footprint.
            scrollHandleHeight += scrollHandle.measuredHeight + params.topMargin + params.bottomMargin
        }
    }

    /**
     * Sets isExpandable and positions the guideline for the half-expanded and expanded states from
     * the measured content. Example on a 2000 px display, limits 700, 800 and 1200: a total of
     * 1000 is expandable, so the half-expanded height is min(1000, 800) = 800 and the expanded
     * height min(1000, 1200) = 1000. A total of 600 is not expandable, so the half-expanded height
     * is 600 and the expanded set is left unchanged.
     */
    private fun computeMaxHeight() {
        recyclerViewContentHeight = measureRecyclerViewContentHeight()

        bottomSheetLayoutHeight = getBottomSheetHeight()

        val halfExpandedStateSet = binding.root.getConstraintSet(R.id.halfExpandedState)
        isExpandable = bottomSheetLayoutHeight > maxHeight.halfState

        // Only an expandable sheet may use the taller half-expanded cap.
        val maxHeight_expandedStateHalfState = if (isExpandable) maxHeight.expandedStateHalfState else maxHeight.halfState

        // Takes the smaller of the content height and the cap.
        var hExpandedState = if (bottomSheetLayoutHeight > maxHeight_expandedStateHalfState) {
            maxHeight_expandedStateHalfState
        } else {
            bottomSheetLayoutHeight
        }

        // && binds tighter than ||, so the change animates when the sheet is half-expanded, or
        // expanded and expandable, with bounds changes over 150 ms.
        if (state == State.HALF_EXPANDED || state == State.EXPANDED && isExpandable) {
            TransitionManager.beginDelayedTransition(binding.root, ChangeBounds().apply {
                duration = 150
            })
        }

        // The guideline is placed so that the part of the screen below it equals hExpandedState.
        halfExpandedStateSet?.getConstraint(R.id.line)?.layout?.guidePercent = getGuidePercent(hExpandedState)

        // A non-expandable sheet never reaches the expanded set, so that set is left as it was.
        if (!isExpandable) return

        val expandedStateSet = binding.root.getConstraintSet(R.id.expandedState)
        // The expanded height is the content height, capped at maxHeight.expandedState.
        if (bottomSheetLayoutHeight > maxHeight.expandedState) {
            expandedStateSet?.getConstraint(R.id.line)?.layout?.guidePercent = getGuidePercent(maxHeight.expandedState)
        } else {
            expandedStateSet?.getConstraint(R.id.line)?.layout?.guidePercent = getGuidePercent(bottomSheetLayoutHeight)
        }
    }

    private fun setTypeface(typefaces: Typefaces) {
        with(binding) {
            showDataText.typeface = typefaces.semiBold
            adapter.dataTypeface = typefaces.regular
            adapter.titleTypeFace = typefaces.semiBold
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Order matters: the drill-down flag and the data must be in place before computeMaxHeight
     * measures them.
     */
    fun setData(data: List<ToolTipDataSet>, isDrillDownAvailable: Boolean) {
        this.isDrillDownAvailable = isDrillDownAvailable
        adapter.data = data
        computeMaxHeight()
        // An expanded sheet whose new content no longer exceeds halfState is moved down to
        // half-expanded. Its completion callback does not run a pending action.
        if (!isExpandable && state == State.EXPANDED) {
            binding.root.setTransition(R.id.fromExpandedToHalfExpandedState)
            isAnimationIsInProgress = true
            binding.root.transitionToEnd {
                isAnimationIsInProgress = false
            }
        }
        // Applied again here, whether or not the sheet moved.
        binding.root.getTransition(R.id.toExpandedState).setEnabled(isExpandable)
        adapter.notifyDataSetChanged()
    }

    /**
     * Collapse the bottom sheet, if it is expanded or half-expanded during the animation in progress the call will be queued to execute after the animation.
     */
    open fun hide() {
        // A call made during an animation only records COLLAPSED, replacing any earlier pending
        // request.
        if (isAnimationIsInProgress) {
            pendingAction = State.COLLAPSED
            return
        }
        // Picks the transition that starts from the current state; an already collapsed sheet is
        // left alone.
        when (state) {
            State.EXPANDED -> binding.root.setTransition(R.id.fromExpandedToCollapsed)
            State.HALF_EXPANDED -> binding.root.setTransition(R.id.fromHalfExpandedToCollapsed)
            State.COLLAPSED -> {
                return
            }
        }
        isAnimationIsInProgress = true
        binding.root.transitionToEnd {
            isAnimationIsInProgress = false
            executePendingAction()
        }
    }

    /**
     * Runs the one request recorded during the last animation, then clears it. A request equal to
     * the current state is dropped.
     */
    private fun executePendingAction() {
        val action = pendingAction
        if (action != null) {
            pendingAction = null
            val currentState = state
            if (action == currentState) return
            var transition: Int? = null
            // The transition comes from this table alone. Unlike show(state), it does not consult
            // the adapter's data or isExpandable.
            when (action) {
                State.HALF_EXPANDED -> {
                    transition = when (currentState) {
                        State.EXPANDED -> R.id.fromExpandedToHalfExpandedState
                        State.COLLAPSED -> R.id.toHalfExpandedState
                        State.HALF_EXPANDED -> null
                    }
                }

                State.EXPANDED -> {
                    transition = when (currentState) {
                        State.EXPANDED -> null
                        State.COLLAPSED -> R.id.collapsedToExpandedState
                        State.HALF_EXPANDED -> R.id.toExpandedState
                    }
                }

                State.COLLAPSED -> {
                    transition = when (currentState) {
                        State.EXPANDED -> R.id.fromExpandedToCollapsed
                        State.COLLAPSED -> null
                        State.HALF_EXPANDED -> R.id.fromHalfExpandedToCollapsed
                    }
                }
            }
            // This transition's completion only clears the flag, so a request made while it runs
            // stays in pendingAction until a later completion drains it.
            if (transition != null) {
                binding.root.setTransition(transition)
                isAnimationIsInProgress = true
                binding.root.transitionToEnd {
                    isAnimationIsInProgress = false
                }
            }
        }
    }

    /**
     * Derived on each read from the root's current constraint set id. Any id other than the three
     * sheet states reads as COLLAPSED.
     */
    val state: State
        get() = State.getState(binding.root.currentState)

    /**
     * Sums the parts of the sheet in pixels: the button (when shown), the handle, the measured
     * rows and a fixed 16.dp twice. For instance, a 60 px button, a 30 px handle and 400 px of
     * rows give 490 px plus the two 16.dp.
     */
    private fun getBottomSheetHeight(): Int {
        var totalScreenHeight = 0

        // isLandscape always returns false, so the button height is counted whenever drill-down is
        // available.
        totalScreenHeight += if (isDrillDownAvailable) {
            if (isLandscape()) {
                0
            } else {
                showDataBtnHeight
            }
        } else {
            0
        }

        totalScreenHeight += scrollHandleHeight

        totalScreenHeight += recyclerViewContentHeight

        totalScreenHeight += 16.dp + 16.dp

        return totalScreenHeight
    }

    /**
     * Returns the guideline position as a fraction from the top. A height of 800 on a 2000 px
     * display gives 1 - 0.4 = 0.6, and a height of at least the display height gives 0 or less.
     */
    private fun getGuidePercent(height: Int): Float {
        return 1 - height.toFloat() / resources.displayMetrics.heightPixels
    }

    /**
     * Text colours come from the theme's primaryTextColor attribute; the sizes are fixed here.
     */
    private fun initAdapter(): ToolTipAdapter {
        return ToolTipAdapter().apply {
            dataTextColor = context.getAttributeColor(R.attr.primaryTextColor)
            titleTextColor = context.getAttributeColor(R.attr.primaryTextColor)
            dataTextSize = 14f
            titleTextSize = 15f
        }
    }

    /**
     * Always false, so every landscape branch in this class is inactive.
     */
    private fun isLandscape(): Boolean {
        return false
    }

    /**
     * Renders each data set into the offscreen row and sums the heights that bindView returns.
     * Empty data gives only the padding and the extra dp.
     */
    private fun measureRecyclerViewContentHeight(): Int {
        dummyToolTipLayout.setSingleLine(false)
        var toolTipContentHeight = 0
        adapter.data.forEach {
            // Each row is bound with multi-line text enabled, so wrapped text is counted in the
            // height.
            toolTipContentHeight += adapter.bindView(it, dummyToolTipLayout)
        }
        // bottom padding is only counted when the device is not a phone in portrait
        return (if (!DeviceOrientation.isMobilePortrait(context)) {
            toolTipContentHeight + binding.tooltipRCView.paddingBottom
        } else toolTipContentHeight) + binding.tooltipRCView.paddingTop + (if (isLandscape()) 16.dp else 8.dp)
    }

    /**
     * Last finger position, of which only y is read.
     */
    private data class TouchPoint(val x: Float, val y: Float)

    /**
     * id ties each state to the constraint set id that MotionLayout reports.
     */
    enum class State(internal val id: Int) {
        COLLAPSED(R.id.collapsedState),
        HALF_EXPANDED(R.id.halfExpandedState),
        EXPANDED(R.id.expandedState);

        companion object {
            /**
             * Used both for currentState and for the start and end ids of a transition in
             * progress.
             */
            internal fun getState(value: Int): State = when (value) {
                COLLAPSED.id -> COLLAPSED
                HALF_EXPANDED.id -> HALF_EXPANDED
                EXPANDED.id -> EXPANDED
                else -> COLLAPSED // Default to COLLAPSED if no match found
            }
        }
    }

}
