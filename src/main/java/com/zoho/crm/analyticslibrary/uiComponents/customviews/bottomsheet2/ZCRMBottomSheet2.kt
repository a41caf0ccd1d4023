/*
 * A bottom sheet built on MotionLayout that moves a card between hidden, collapsed, half-expanded
 * and fully expanded heights and shows an optional header above a vertical RecyclerView. setData
 * installs the header and adapter and adds up the item heights. The next sized onLayout turns the
 * header and list heights into guideline fractions for minState and maxState, jumps to the
 * collapsed state and reports the maxState height. animateTo picks a scene transition through
 * executeAnimation and queues one pending target while an animation runs. A touch delegate decides
 * for each gesture whether a drag moves the sheet or scrolls the list, and a transition listener
 * forwards progress and completion to BottomSheetListener.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.databinding.BottomSheetLayoutBinding

@SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
internal class ZCRMBottomSheet2 : MotionLayout {


    /**
     * Inflated into this view with attach set to true. binding.root is the MotionLayout that every
     * transition, constraint set and touch delegate call below acts on.
     */
    private val binding = BottomSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Finger position at the last processed event. It is only updated while the list owns a drag,
     * and it is cleared when the gesture ends.
     */
    private var lastTouchPoint: TouchPoint? = null

    /**
     * Obtained on the first ACTION_DOWN and then reused across later gestures.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * Set by animateTo before it starts a transition. The completion runnable clears it after any
     * pending target has been started.
     */
    private var isAnimationIsInProgress = false

    /**
     * Holds only the latest target requested while busy, so earlier requests made during the same
     * animation are overwritten.
     */
    private var pendingAction: State? = null

    /**
     * Sum of the item heights plus 8dp, set in setData. onLayout adds it to the handle and header
     * height when sizing maxState.
     */
    private var dataRecyclerViewHeight = 0

    /**
     * minState and maxState choose which two entries onLayout resizes. minState is also the state
     * an empty list is forced to and where the list scrolls back to the top. The list only scrolls
     * by drag at maxState.
     */
    var maxState = State.HALF_EXPANDED
    var minState = State.COLLAPSED

    /**
     * Fractions of the laid-out height, used as guidePercent for card_background in each state's
     * constraint set. onLayout can only lower the minState and maxState entries.
     */
    val stateHeight = hashMapOf(
        State.HIDDEN to 0f,
        State.COLLAPSED to 0.3f,
        State.HALF_EXPANDED to 0.5f,
        State.FULL_EXPANDED to 0.7f,
    )
    var listener: BottomSheetListener? = null

    /**
     * Receives the maxState height in pixels. For example, a height of 2000 with a fraction of 0.5
     * reports 1000.
     */
    var onSizeChange: ((Int) -> Unit)? = null

    /**
     * Each id is a constraint set id in the scene. animateTo relies on the declared order HIDDEN <
     * COLLAPSED < HALF_EXPANDED < FULL_EXPANDED to spot moves toward a smaller sheet.
     */
    enum class State(internal val id: Int) {
        HIDDEN(R.id.state_hidden),
        COLLAPSED(R.id.state_collapsed),
        HALF_EXPANDED(R.id.state_half_expanded),
        FULL_EXPANDED(R.id.state_full_expanded),
        ;

        companion object {
            // Unknown ids fall back to COLLAPSED
            internal fun getState(id: Int): State {
                return when (id) {
                    HIDDEN.id -> HIDDEN
                    COLLAPSED.id -> COLLAPSED
                    HALF_EXPANDED.id -> HALF_EXPANDED
                    FULL_EXPANDED.id -> FULL_EXPANDED
                    else -> COLLAPSED
                }
            }
        }
    }

    /**
     * Turns on or off both scene transitions that end in the full state. The ?. skips any
     * transition id the scene does not define.
     */
    fun enableFullyExpandedState(enable: Boolean = true) {
        binding.root.getTransition(R.id.half_expanded_to_full_expanded)?.setEnable(enable)
        binding.root.getTransition(R.id.collapsed_to_full_expanded)?.setEnable(enable)
    }

    /**
     * Only the hidden-to-collapsed transition is affected, since it is the one scene transition
     * touching HIDDEN.
     */
    fun enableHiddenState(enable: Boolean = true) {
        binding.root.getTransition(R.id.hidden_to_collapsed)?.setEnable(enable)
    }

    /**
     * GONE takes the shadow out of layout entirely instead of only hiding it.
     */
    var enableShadow = true
        set(value) {
            field = value
            binding.shadowView.visibility = if (value) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    /**
     * Codes returned by touchEventDelegate. The TouchEventHandler annotation, kept only in source,
     * marks Int values that hold one of them.
     */
    companion object {
        const val SCROLL_HANDLE = 1
        const val RECYCLER_VIEW = 2
        const val OTHERS = 3

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE)
        annotation class TouchEventHandler
    }

    /**
     * All three constructors run the same setup: a vertical layout manager, the touch delegate and
     * the transition listener. A change to one must be repeated in the others. Property
     * initializers, touchEventDelegate included, run before this body, so the delegate is already
     * set here.
     */
    constructor(context: Context) : super(context) {
        binding.dataRecyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        binding.root.touchEventDelegate = touchEventDelegate
        binding.root.setTransitionListener(object : TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
            ) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float,
            ) {
                // Ids outside the four states map to COLLAPSED through getState, so listeners see
                // COLLAPSED for them.
                val startState = State.getState(startId)
                val endState = State.getState(endId)
                listener?.onTransitionChange(progress, startState, endState)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                // Reaching minState scrolls the list back to its first item, so the next expansion
                // shows the list from the top.
                if (binding.root.currentState == minState.id) {
                    binding.dataRecyclerView.smoothScrollToPosition(0)
                }
                listener?.onTransitionComplete(State.getState(currentId))
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float,
            ) {
            }
        })

    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding.dataRecyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        binding.root.touchEventDelegate = touchEventDelegate
        binding.root.setTransitionListener(object : TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
            ) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float,
            ) {
                val startState = State.getState(startId)
                val endState = State.getState(endId)
                listener?.onTransitionChange(progress, startState, endState)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                if (binding.root.currentState == minState.id) {
                    binding.dataRecyclerView.smoothScrollToPosition(0)
                }
                listener?.onTransitionComplete(State.getState(currentId))
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float,
            ) {
            }
        })
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        binding.dataRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
                .apply { orientation = LinearLayoutManager.VERTICAL }
        }
        binding.root.touchEventDelegate = touchEventDelegate
        binding.root.setTransitionListener(object : TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
            ) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float,
            ) {
                val startState = State.getState(startId)
                val endState = State.getState(endId)
                listener?.onTransitionChange(progress, startState, endState)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                if (binding.root.currentState == minState.id) {
                    binding.dataRecyclerView.smoothScrollToPosition(0)
                }
                listener?.onTransitionComplete(State.getState(currentId))
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float,
            ) {
            }
        })
    }

    /**
     * Only onTransitionComplete must be implemented, because onTransitionChange has an empty
     * default.
     */
    interface BottomSheetListener {
        fun onTransitionComplete(targetState: State)
        fun onTransitionChange(progress: Float, startState: State, endState: State) {}
    }

    /**
     * Each transition id links two states. transitionToEnd moves toward the later state in the
     * id's name and transitionToStart toward the earlier one, so FULL_EXPANDED to COLLAPSED runs
     * collapsed_to_full_expanded backwards. Pairs with no transition, such as HIDDEN with the
     * expanded states or same-state pairs, return without animating.
     */
    private fun executeAnimation(fromState: State, toState: State) {
        when (fromState) {
            State.HIDDEN -> {
                when (toState) {
                    State.COLLAPSED -> {
                        binding.root.setTransition(R.id.hidden_to_collapsed)
                        binding.root.transitionToEnd()
                    }
                    State.HALF_EXPANDED, State.FULL_EXPANDED -> {
                        return
                    }
                    else -> return
                }
            }
            State.COLLAPSED -> {
                when (toState) {
                    State.HIDDEN -> {
                        binding.root.setTransition(R.id.hidden_to_collapsed)
                        binding.root.transitionToStart()
                    }
                    State.HALF_EXPANDED -> {
                        binding.root.setTransition(R.id.collapsed_to_half_expanded)
                        binding.root.transitionToEnd()
                    }
                    State.FULL_EXPANDED -> {
                        binding.root.setTransition(R.id.collapsed_to_full_expanded)
                        binding.root.transitionToEnd()
                    }
                    else -> return
                }
            }
            State.HALF_EXPANDED -> {
                when (toState) {
                    State.HIDDEN -> return
                    State.COLLAPSED -> {
                        binding.root.setTransition(R.id.half_expanded_to_collapsed)
                        binding.root.transitionToStart()
                    }
                    State.FULL_EXPANDED -> {
                        binding.root.setTransition(R.id.half_expanded_to_full_expanded)
                        binding.root.transitionToEnd()
                    }
                    else -> return
                }
            }
            State.FULL_EXPANDED -> {
                when (toState) {
                    State.HIDDEN -> return
                    State.COLLAPSED -> {
                        binding.root.setTransition(R.id.collapsed_to_full_expanded)
                        binding.root.transitionToStart()
                    }
                    State.HALF_EXPANDED -> {
                        binding.root.setTransition(R.id.half_expanded_to_full_expanded)
                        binding.root.transitionToStart()
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * Clears the queued target before animating so it runs only once. It calls executeAnimation
     * directly, so the busy flag and the empty-list rule of animateTo do not apply to it.
     */
    private fun executePendingAction() {
        val action = pendingAction ?: return
        pendingAction = null
        if (action == getState()) {
            return
        }
        executeAnimation(getState(), action)
    }

    /**
     * Reads the scene's current state id. Any id other than the four states comes back as
     * COLLAPSED.
     */
    private fun getState() = State.getState(binding.root.currentState)

    /**
     * Example: with an empty list, minState COLLAPSED, the sheet at HALF_EXPANDED and
     * FULL_EXPANDED requested, the call recurses as animateTo(COLLAPSED). If the sheet is already
     * at COLLAPSED, it returns at once.
     */
    fun animateTo(targetState: State) {
        if (isAnimationIsInProgress) {
            this.pendingAction = targetState
            return
        }
        // Throws if setData has not installed an adapter yet.
        val adapter = binding.dataRecyclerView.adapter!!
        // With no items, the sheet is sent to minState instead of the target.
        if (adapter.itemCount == 0) {
            if (getState() == minState) return
            if (targetState != minState) {
                animateTo(minState)
                return
            }
        }
        if (getState() == targetState) {
            return
        }

        // The flag is set before the transition starts, so calls made meanwhile, including ones
        // from listeners, are queued instead of starting a second animation.
        isAnimationIsInProgress = true
        val fromState = getState()
        executeAnimation(fromState, targetState)
        // Starts the queued target first and then frees the flag. The queued animation itself is
        // not guarded by the flag.
        val onComplete = Runnable {
            executePendingAction()
            isAnimationIsInProgress = false
        }
        // A reverse move was already started by executeAnimation's transitionToStart. MotionLayout
        // 2.1.4 has no transitionToStart(Runnable), so a one-shot listener runs onComplete.
        if (targetState.ordinal < fromState.ordinal && (targetState != State.HIDDEN || fromState == State.COLLAPSED)) {
            binding.root.addTransitionListener(object : TransitionAdapter() {
                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    binding.root.removeTransitionListener(this)
                    onComplete.run()
                }
            })
        } else {
            // For forward moves executeAnimation has already called transitionToEnd on the
            // transition it set. Calling it again here attaches onComplete to that same run, for
            // example collapsed_to_half_expanded for COLLAPSED to HALF_EXPANDED.
            binding.root.transitionToEnd(onComplete)
        }
    }

    /**
     * Returning false keeps this view from consuming touches itself. Drag handling goes through
     * the delegate set on binding.root.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * True until a sized layout has computed the state fractions. setData sets it again so new
     * data is measured once more.
     */
    private var shouldCalculateSize = true

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Skipping zero-height passes keeps b - t from being zero in the divisions below.
        if (shouldCalculateSize && b > t) {
            // Handle height plus header height, each with its vertical margins. This is the
            // smallest height that still shows the header.
            var sheetHeight = 0
            (binding.scrollHandle.layoutParams as LinearLayout.LayoutParams).apply {
                sheetHeight += bottomMargin + topMargin
            }
            sheetHeight += binding.scrollHandle.measuredHeight
            (binding.bodyContainer.layoutParams as LinearLayout.LayoutParams).apply {
                sheetHeight += bottomMargin + topMargin
            }
            sheetHeight += binding.bodyContainer.measuredHeight
            // Caps the minState fraction at the measured handle-plus-header height, so it can only
            // shrink. For example, 600 px over a height of 2000 gives 600 * 100 / 2000 * 0.01 = 0.3.
            // The divisor is b - t, the laid-out height.
            stateHeight[minState] = minOf(
                stateHeight[minState] ?: 0f,
                (sheetHeight.toDouble() * 100 / (b - t) * 0.01).toFloat()
            )
            // Writes the new fraction into the minState constraint set, so the card's guideline
            // moves there.
            binding.root.getConstraintSet(minState.id)
                .getConstraint(R.id.card_background)
                ?.layout
                ?.apply {
                    guidePercent = stateHeight[minState] ?: 0f
                }
            // Adds the list's total height, so maxState aims to fit the header and the whole list.
            sheetHeight += dataRecyclerViewHeight

            // Unlike the line above, sheetHeight * 100 / (b - t) is integer division. For example,
            // 1234 over 2000 gives 61 and then 0.61, not 0.617. The result is still capped by the
            // current value, so a default of 0.5 stays 0.5.
            stateHeight[maxState] = minOf(
                stateHeight[maxState] ?: 0f,
                (sheetHeight * 100 / (b - t) * 0.01).toFloat()
            )
            binding.root.getConstraintSet(maxState.id)
                .getConstraint(R.id.card_background)
                ?.layout
                ?.apply {
                    guidePercent = stateHeight[maxState] ?: 0f
                }
            // Cleared here so later layout passes skip this block until setData sets it again.
            shouldCalculateSize = false
            // Jumps to the collapsed state with zero duration, then puts back the saved duration
            // so later hidden-to-collapsed animations keep their length.
            val hiddenToCollapsedDuration = binding.root.getTransition(R.id.hidden_to_collapsed)?.duration
            binding.root.setTransition(R.id.hidden_to_collapsed)
            binding.root.setTransitionDuration(0)
            binding.root.transitionToEnd()
            hiddenToCollapsedDuration?.let {
                binding.root.getTransition(R.id.hidden_to_collapsed)?.duration = it
            }
            // Leaves collapsed-to-half-expanded as the active transition after the jump.
            binding.root.setTransition(R.id.collapsed_to_half_expanded)
            onSizeChange?.invoke(((b - t) * (stateHeight[maxState] ?: 0f)).toInt())
        }
    }

    private data class TouchPoint(val x: Float, val y: Float)

    /**
     * Set on ACTION_DOWN from where the touch landed, and stays null if it hit neither region. It
     * is cleared when the gesture ends.
     */
    private var touchEventHandler: @TouchEventHandler Int? = null


    /**
     * Classifies every event of a gesture. The intercept value worked out per event only matters
     * when the gesture began on the list. The final when turns it into SCROLL_HANDLE,
     * RECYCLER_VIEW or OTHERS.
     */
    private val touchEventDelegate: (MotionEvent) -> Int = { event ->
        val intercept =
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                    velocityTracker?.addMovement(event)
                    binding.dataRecyclerView.getHitRect(rcViewRect)
                    binding.cardBackground.getHitRect(scrollHandleRect)
                    // The handle band runs from the card's top to the card's top plus the list's
                    // top offset. For example, a card top of 800 and a list top of 120 make y
                    // values 800 to 920 count as the handle.
                    val scrollBoundBottom = scrollHandleRect.top + rcViewRect.top
                    if (scrollHandleRect.top <= event.y.toInt() && event.y.toInt() <= scrollBoundBottom) {
                        touchEventHandler = SCROLL_HANDLE
                    } else {
                        val point =
                            rcViewRect.contains(event.x.toInt(), event.y.toInt())
                        if (point) {
                            touchEventHandler = RECYCLER_VIEW
                        }
                    }
                    lastTouchPoint = TouchPoint(event.x, event.y)
                    // Halts any running fling, so a new touch holds the list still.
                    binding.dataRecyclerView.stopScroll()
                    SCROLL_HANDLE
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveHandler = if (touchEventHandler == RECYCLER_VIEW && lastTouchPoint != null) {
                        val pt = TouchPoint(event.x, event.y)
                        // Positive when the finger moves up. For example, a last y of 500 and a
                        // current y of 470 give 30, and scrollBy(0, 30) moves the content toward
                        // later items.
                        val range = (lastTouchPoint!!.y - pt.y).toInt()
                        // Below maxState, drags that began on the list move the sheet instead of
                        // scrolling it.
                        val handler = if (getState() == maxState) {
                            val layoutManager =
                                binding.dataRecyclerView.layoutManager as? LinearLayoutManager
                            val adapter = binding.dataRecyclerView.adapter
                            if (layoutManager != null && adapter != null) {
                                // At the list's end in the scroll direction the sheet takes over
                                val emptyHeader =
                                    range > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1 ||
                                        range < 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                                if (emptyHeader) {
                                    SCROLL_HANDLE
                                } else {
                                    if (binding.dataRecyclerView.layoutManager?.canScrollVertically() == true) {
                                        binding.dataRecyclerView.scrollBy(0, range)
                                    }
                                    RECYCLER_VIEW
                                }
                            } else {
                                RECYCLER_VIEW
                            }
                        } else {
                            SCROLL_HANDLE
                        }
                        lastTouchPoint = pt
                        handler
                    } else {
                        SCROLL_HANDLE
                    }
                    velocityTracker?.addMovement(event)
                    moveHandler
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val pointerId = event.getPointerId(event.actionIndex)
                    velocityTracker?.apply {
                        addMovement(event)
                        // 1000 gives pixels per second. The y velocity is negated because a finger
                        // moving down should fling toward earlier items. This fling runs at every
                        // gesture end, whichever handler owned the gesture.
                        computeCurrentVelocity(1000)
                        if(binding.dataRecyclerView.layoutManager?.canScrollVertically() == true){
                            binding.dataRecyclerView.fling(
                                0,
                                -getYVelocity(pointerId).toInt()
                            )
                        }
                    }
                    SCROLL_HANDLE
                }

                else -> SCROLL_HANDLE
            }
            when (touchEventHandler) {
                // Gestures that began on the handle stay SCROLL_HANDLE throughout. Only list
                // gestures use the per-event intercept value, and all other gestures get OTHERS.
                SCROLL_HANDLE -> SCROLL_HANDLE
                RECYCLER_VIEW -> intercept
                else -> OTHERS
            }.also {
                // Reset at gesture end, so the next ACTION_DOWN classifies the touch afresh.
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    lastTouchPoint = null
                    touchEventHandler = null
                }
            }
    }
    /**
     * Reused on each ACTION_DOWN to hold the hit rects of the card and the list.
     */
    private val scrollHandleRect = Rect()
    private val rcViewRect = Rect()


    /**
     * An Android view can have only one parent, so the header is detached from any current parent
     * before being added. A null header hides the body container instead. Setting
     * shouldCalculateSize makes the next layout pass resize the states for this data.
     */
    internal fun setData(header: ViewGroup?, adapter: IBottomSheetAdapter) {
        if (header != null) {
            (header.parent as? ViewGroup)?.removeView(header)
            binding.bodyContainer.addView(header)
        } else {
            binding.bodyContainer.visibility = GONE
        }
        binding.dataRecyclerView.also {
            it.adapter = BottomSheetAdapter(adapter)
        }
        // Starts the total from zero for this data set. The sum feeds the maxState sizing
        // in onLayout.
        dataRecyclerViewHeight = 0
        adapter.dataSet.forEachIndexed { index, any ->
            dataRecyclerViewHeight += adapter.getMeasuredHeight(index)
        }
        // Adds 8dp to the list total before it is used to size maxState.
        dataRecyclerViewHeight += CommonUtils.dpToPx(8)
        shouldCalculateSize = true
    }
}
