/*
 * A bottom-anchored card lists tooltip data in a RecyclerView beside a button and animates its own
 * height between hidden, overview and detailed sizes. On the first pre-draw it records its
 * measured height as the sheet's share of the overview size, then collapses itself to hidden.
 * After that, show() and hide() run GroupResizeAnimation over the card, the sheet layout and a
 * shadow view placed in the parent. Any request made while an animation runs is queued in
 * mPendingAction and replayed when that animation ends. setData picks the single or multiple
 * tooltip type and measures a ToolTipLayout offscreen to set the overview height, and touch drags
 * resize the card before snapping it to the nearest state on release.
 */
package com.zoho.crm.analyticslibrary.uiComponents.popupCard

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet

class BottomSheetCard : ConstraintLayout {

    /**
     * Each mode carries a fraction of the screen height, but getDisplayHeight uses that fraction
     * only for HIDDEN and DETAILED_VIEW.
     */
    private enum class Mode(var height: Float) {
        HIDDEN(0.0f),

        OVERVIEW(0.20f),

        DETAILED_VIEW(0.5f);

        companion object {
            /**
             * Both sizes live in the companion, so every BottomSheetCard in the process shares
             * them and the last card to measure decides the overview height for all.
             */
            var sheetOverViewSize: Int = 0
            var toolTipOverViewSize: Int = 0

            /**
             * Worked numbers on a 2000 px tall screen: HIDDEN gives 0 and DETAILED_VIEW gives
             * 1000. OVERVIEW ignores its 0.20 and returns the sum of the two measured sizes, for
             * example 120 + 200 = 320.
             */
            fun getDisplayHeight(context: Context, mode: Mode): Int {
                return if (mode == OVERVIEW) {
                    sheetOverViewSize + toolTipOverViewSize
                } else {
                    (context.resources.displayMetrics.heightPixels * mode.height).toInt()
                }
            }
        }
    }

    enum class Orientation {
        HORIZONTAL, VERTICAL
    }

    private enum class ToolTipType {
        SINGLE, MULTIPLE
    }

    /**
     * Kotlin runs this block in source order, before the property initializers below, so the
     * inflate call has added the layout's children by the time the findViewById calls in those
     * initializers run.
     */
    init {
        inflate(context, R.layout.bottom_sheet_card, this)
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so the collapse runs only on the first frame.
                viewTreeObserver.removeOnPreDrawListener(this)
                // measuredHeight here is the inflated card with its button and list, before any
                // tooltip data is measured.
                Mode.sheetOverViewSize = measuredHeight
                mSheetLayout.alpha = 0.0f
                this@BottomSheetCard.alpha = 0.0f
                // The card starts transparent and is asked to shrink by its full measured height,
                // which brings it to the HIDDEN height of 0 without the sheet flashing on screen.
                val animation = GroupResizeAnimation(
                    listOf(
                        this@BottomSheetCard,
                        mSheetLayout
                    ), -measuredHeight
                )
                animation.duration = 500L
                // fillAfter keeps the final frame of the animation applied once it ends.
                animation.fillAfter = true
                mSheetLayout.startAnimation(animation)
                startAnimation(animation)
                // Mode is set to HIDDEN at once rather than on the animation's end, so a show()
                // call during the collapse passes the mode test but is queued because
                // isAnimationInProcess is true.
                mode = Mode.HIDDEN
                animation.setAnimationListener(object : AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {
                        isAnimationInProcess = true
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        isAnimationInProcess = false
                        // With no queued request the duration falls back to mAnimationDuration,
                        // but the action is null then and nothing runs.
                        val mPendingActionDuration = mPendingAction?.second ?: mAnimationDuration
                        val mPendingActionAction = mPendingAction?.first
                        when (mPendingActionAction) {
                            1 -> {
                                show(mPendingActionDuration)
                            }

                            2 -> {
                                hide(mPendingActionDuration)
                            }
                        }
                    }

                    // Nothing to do, because the animation is never set to repeat.
                    override fun onAnimationRepeat(p0: Animation?) {

                    }
                })
                return true
            }
        })
    }

    /**
     * The three lateinit views are assigned inside initializeShowDataLayout and
     * initBottomSheetContainer, which the property initializers below call during construction.
     */
    private lateinit var mShowDataImage: ImageView
    private lateinit var mShowDataTextView: TextView
    private lateinit var mToolTipRecyclerView: RecyclerView

    /**
     * Invoked on every click of the show-data button; a null listener means the click does
     * nothing.
     */
    var onBtnClickListener: (() -> Unit)? = null

    private val mAnimationDuration = 300L
    /**
     * Extra height handed to GroupResizeAnimation for the shadow, added in show() and subtracted
     * in hide().
     */
    private val mShadowHeight = CommonUtils.dpToPx(150)

    /**
     * Changed only in animation callbacks and in the first pre-draw, so it describes the state
     * after the last finished animation rather than the current height.
     */
    private var mode: Mode = Mode.HIDDEN
    private var type: ToolTipType = ToolTipType.SINGLE

    // Queued request while an animation runs: first is 1 for show or 2 for hide, second the duration
    private var mPendingAction: Pair<Int, Long>? = null
    /**
     * Only the first collapse, show() and hide() set this flag; expand, shrink and drag resizes
     * leave it alone, so requests made during those are not queued.
     */
    private var isAnimationInProcess = false
    /**
     * Becomes true when a show animation ends and false when a hide animation ends; it stays
     * unchanged while an animation runs.
     */
    var isShowing = false
        private set

    // Views
    private val mSheetLayout: LinearLayout = findViewById(R.id.reportsCardView)!!
    /**
     * Created on first access, which is onAttachedToWindow or the first animation that includes
     * it.
     */
    private val mSheetShadow: View by lazy { initShadowView()}
    private val mScrollHandle: View = findViewById(R.id.scroll_handle)!!
    /**
     * mShowDataBtn must be initialized before mBottomSheetContainer, because
     * initBottomSheetContainer adds the button to the container.
     */
    private val mShowDataBtn = initializeShowDataLayout()
    private val mBottomSheetContainer = initBottomSheetContainer()
    /**
     * Every text style property below is forwarded to this adapter.
     */
    private var mToolTipAdapter = DefaultToolTipAdapter()

    var titleTextColor = Color.BLACK
        set(value) {
            // notifyDataSetChanged rebinds every row, so the new colour reaches rows already on
            // screen.
            field = value
            mToolTipAdapter.titleTextColor = value
            mToolTipAdapter.notifyDataSetChanged()
        }
    var dataTextColor = Color.BLACK
        set(value) {
            field = value
            mToolTipAdapter.dataTextColor = value
            mToolTipAdapter.notifyDataSetChanged()
        }
    var btnTextColor = Color.WHITE
        set(value) {
            field = value
            mShowDataTextView.setTextColor(value)
        }
    var titleTextSize: Float = 12.0f
        set(value) {
            field = value
            mToolTipAdapter.titleTextSize = value
            mToolTipAdapter.notifyDataSetChanged()
        }
    var dataTextSize: Float = 12.0f
        set(value) {
            field = value
            mToolTipAdapter.dataTextSize = value
            mToolTipAdapter.notifyDataSetChanged()
        }
    var btnTextSize: Float = 12.0f
        set(value) {
            field = value
            mShowDataTextView.textSize = value
        }
    var titleTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            // Assigning null stores it in the field and then throws NullPointerException at the !!
            // before the adapter changes.
            mToolTipAdapter.titleTypeFace = value!!
            mToolTipAdapter.notifyDataSetChanged()
        }
    var dataTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mToolTipAdapter.dataTypeface = value!!
            mToolTipAdapter.notifyDataSetChanged()
        }
    var btnTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mShowDataTextView.typeface = value
        }
    var btnBackgroundColor: Int = Color.BLUE
        set(value) {
            // A LightingColorFilter with a black multiply and the colour as the add term drops the
            // drawable's own RGB and leaves only the added colour, with alpha unchanged. For
            // example, a button background multiplied by 0 plus blue becomes solid blue in the
            // same shape.
            field = value
            (mShowDataBtn.background as GradientDrawable).colorFilter = LightingColorFilter(Color.BLACK, value)
        }
    var btnImage: Drawable? = null
        set(value) {
            field = value
            mShowDataImage.setImageDrawable(value)
        }
    var btnText: String = ""
        set(value) {
            field = value
            mShowDataTextView.text = value
        }
    var sheetBackgroundColor: Int = Color.WHITE
        set(value) {
            // Uses the same black-multiply filter as the button, so the sheet background becomes
            // sheetBackgroundColor while keeping its layer shapes and alpha.
            field = value
            (mSheetLayout.background as LayerDrawable).colorFilter = LightingColorFilter(Color.BLACK, value)
        }
    var shouldShowShowData: Boolean = true
        set(value) {
            field = value
            // GONE removes the button from the layout, so the list takes the space the button
            // held.
            mShowDataBtn.visibility = if (value) View.VISIBLE else View.GONE
        }
    var orientation: Orientation = Orientation.HORIZONTAL
        set(value) {
            field = value
            changeOrientation(value)
        }
    var scrollHandleColor: Int = Color.BLACK
        set(value) {
            field = value
            mScrollHandle.background.colorFilter = LightingColorFilter(Color.BLACK, value)
        }

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(
        context,
        attrs
    ) {
        // mBottomSheetContainer already holds the list and the button, so this one call places
        // both inside the sheet.
        mSheetLayout.addView(mBottomSheetContainer)
        // Show-data button attributes
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetCard)

        // A missing attribute yields null, which leaves the text empty. These values are written
        // straight to the view, so the btnText, btnTextSize and btnTextColor fields keep their
        // defaults.
        mShowDataTextView.text = styledAttributes.getString(R.styleable.BottomSheetCard_buttonText)

        // The XML size, or 12 when absent, replaces the 30 that initializeShowDataLayout set.
        mShowDataTextView.textSize =
            styledAttributes.getFloat(R.styleable.BottomSheetCard_buttonTextSize, 12f)

        mShowDataTextView.setTextColor(
            styledAttributes.getInt(
                R.styleable.BottomSheetCard_buttonTextColor,
                Color.WHITE
            )
        )

        // The TypedArray must be recycled after reading and must not be read again.
        styledAttributes.recycle()

        mToolTipRecyclerView.adapter = mToolTipAdapter
        // The list scrolls only while the sheet is fully expanded
        val layoutManager = object : LinearLayoutManager(context) {
            // Both conditions must hold, so in OVERVIEW the list never scrolls, even if its rows
            // overflow.
            override fun canScrollVertically(): Boolean {
                return mode == Mode.DETAILED_VIEW && super.canScrollVertically()
            }
        }
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mToolTipRecyclerView.layoutManager = layoutManager

        // Set on click listeners
        mShowDataBtn.setOnClickListener {
            // The listener is read at click time, so one assigned after construction still works.
            onBtnClickListener?.invoke()
        }
        // Set drawables colors
        val scrollHandleDrawable = GradientDrawable()
        // The drawable starts black; scrollHandleColor later replaces this filter, and the 12 px
        // radius rounds the handle's corners.
        scrollHandleDrawable.colorFilter = LightingColorFilter(Color.BLACK, Color.BLACK)
        scrollHandleDrawable.cornerRadius = 12f
        mScrollHandle.background = scrollHandleDrawable
    }

    fun setData(data: ToolTipDataSet) {
        // A single tooltip always takes the SINGLE path, and its overview height is measured
        // without the one-third extra.
        type = ToolTipType.SINGLE
        mToolTipAdapter.data = listOf(data)
        mToolTipAdapter.notifyDataSetChanged()
        measureSingleToolTipLayout(listOf(data))
    }

    fun setData(data: List<ToolTipDataSet>) {
        // An empty list is ignored entirely: type, adapter data and the measured overview size all
        // keep their previous values.
        if (data.isNotEmpty()) {
            if (data.size > 1) {
                type = ToolTipType.MULTIPLE
                mToolTipAdapter.data = data
                mToolTipAdapter.notifyDataSetChanged()
            } else {
                type = ToolTipType.SINGLE
                mToolTipAdapter.data = data
                mToolTipAdapter.notifyDataSetChanged()
            }
            // Only the first entry is measured, and measureSingleToolTipLayout adds one third when
            // there is more than one.
            measureSingleToolTipLayout(data)
        }
    }

    private fun changeOrientation(orientation: Orientation) {
        if (orientation == Orientation.HORIZONTAL) {
            mBottomSheetContainer.orientation = LinearLayout.HORIZONTAL
            // Horizontal layout: the button wraps its content, and the list gets zero width with
            // weight 4 so it fills whatever width the button leaves.
            mShowDataBtn.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mToolTipRecyclerView.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { weight = 4.0f }
        } else {
            mBottomSheetContainer.orientation = LinearLayout.VERTICAL
            // Vertical layout: the list and the button each span the full width and are stacked,
            // and weight 4 lets the list take the spare height of the container.
            mShowDataBtn.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mToolTipRecyclerView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { weight = 4.0f }
        }
    }

    /**
     * Only MULTIPLE data can expand. SINGLE data never leaves the overview height this way.
     */
    private fun expand() {
        if (type == ToolTipType.MULTIPLE) {
            val displayHeight = Mode.getDisplayHeight(context, Mode.DETAILED_VIEW)
            val animation = GroupResizeAnimation(
                listOf(
                    this,
                    mSheetLayout,
                    mSheetShadow
                ), if (height > displayHeight) {
                    -(height - displayHeight)
                } else {
                    displayHeight - height
                }
            )
            animation.duration = mAnimationDuration
            mSheetLayout.startAnimation(animation)
            startAnimation(animation)
            animation.setAnimationListener(object : AnimationListener {
                override fun onAnimationStart(p0: Animation?) {}

                override fun onAnimationEnd(p0: Animation?) {
                    // Mode switches only when the animation finishes, so the list cannot scroll
                    // until the sheet has fully grown.
                    mode = Mode.DETAILED_VIEW
                }

                override fun onAnimationRepeat(p0: Animation?) {}
            })
        }
    }

    /**
     * Runs for both types and brings the card back to the overview height from either direction.
     */
    private fun shrink() {
        val displayHeight = Mode.getDisplayHeight(context, Mode.OVERVIEW)
        val animation = GroupResizeAnimation(
            listOf(
                this,
                mSheetLayout,
                mSheetShadow
            ), if (height > displayHeight) {
                -(height - displayHeight)
            } else {
                displayHeight - height
            }
        )
        animation.duration = mAnimationDuration
        mSheetLayout.startAnimation(animation)
        startAnimation(animation)
        animation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                mode = Mode.OVERVIEW
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
    }

    fun hide(animationDuration: Long = mAnimationDuration) {
        // Hiding a card that is already hidden and idle also drops any queued request.
        if (mode == Mode.HIDDEN && isAnimationInProcess.not()) {
            mPendingAction = null
            return
        } else if (isAnimationInProcess) {
            // During an animation this replaces any queued show, so only the latest request
            // survives.
            mPendingAction = Pair(2, animationDuration)
            return
        }
        val animation = GroupResizeAnimation(
            listOf(
                this,
                mSheetLayout,
                mSheetShadow
            ),
            -height + Mode.getDisplayHeight(context, Mode.HIDDEN),
            -mShadowHeight
        )
        animation.duration = animationDuration
        animation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                // A hide queued before this animation started is already being served, so it is
                // cleared here and not replayed.
                if(mPendingAction?.first == 2){
                    mPendingAction = null
                }
                isAnimationInProcess = true
            }

            override fun onAnimationEnd(p0: Animation?) {
                // Making the views transparent and disabled after the shrink keeps the hidden card
                // out of sight and inert.
                mSheetLayout.alpha = 0.0f
                this@BottomSheetCard.alpha = 0.0f
                mSheetShadow.alpha = 0.0f
                mSheetLayout.isEnabled = false
                this@BottomSheetCard.isEnabled = false
                mode = Mode.HIDDEN
                isAnimationInProcess = false
                // A queued show or hide replays with its stored duration and is then cleared.
                // isShowing is set false afterwards, and a replayed show sets it true only when
                // its own animation ends.
                if(mPendingAction?.first == 1){
                    show(mPendingAction?.second ?: mAnimationDuration)
                    mPendingAction = null
                }else if(mPendingAction?.first == 2){
                    hide(mPendingAction?.second ?: mAnimationDuration)
                    mPendingAction = null
                }
                isShowing = false
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })
        mSheetLayout.startAnimation(animation)
        startAnimation(animation)
    }

    /**
     * Builds the container that holds the list and then the button, in that order, and assigns the
     * lateinit mToolTipRecyclerView as a side effect.
     */
    private fun initBottomSheetContainer(): LinearLayout{
        val container = LinearLayout(context)
        container.id = View.generateViewId()
        container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        container.setPadding(
            CommonUtils.dpToPx(0),
            CommonUtils.dpToPx(4),
            CommonUtils.dpToPx(0),
            CommonUtils.dpToPx(4)
        )
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        // weight 4 is repeated in changeOrientation, so the list keeps taking the spare space
        // after the orientation changes.
        mToolTipRecyclerView = RecyclerView(container.context)
        mToolTipRecyclerView.id = View.generateViewId()
        mToolTipRecyclerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { weight = 4.0f }
        container.addView(mToolTipRecyclerView)
        container.addView(mShowDataBtn)
        return container
    }

    private fun initShadowView(): View{
        return View(context).apply {
            // A generated id is needed because onAttachedToWindow refers to the shadow by id in a
            // ConstraintSet, and ConstraintSet.clone requires ids on all children.
            id = View.generateViewId()
            // Inside apply, measuredHeight is the new view's own, which is 0 before measurement;
            // onAttachedToWindow replaces these params with a 2 px height.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight)
            setBackgroundResource(R.drawable.show_data_bottom_sheet_shadow)
            isEnabled = false
            alpha = 0.0f
        }
    }

    /**
     * Builds the button row with an icon and a one-line text, and assigns the lateinit
     * mShowDataImage and mShowDataTextView as a side effect.
     */
    private fun initializeShowDataLayout(): LinearLayout{
        val container = LinearLayout(context)
        container.id = View.generateViewId()
        container.setPadding(
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(8)
        )
        container.setBackgroundResource(R.drawable.reports_button_background)
        container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        container.gravity = Gravity.CENTER
        container.orientation = LinearLayout.HORIZONTAL

        mShowDataImage = ImageView(container.context)
        mShowDataImage.id = View.generateViewId()
        mShowDataImage.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mShowDataImage.setImageDrawable(
            ContextCompat.getDrawable(
                container.context,
                R.mipmap.reports_selected
            )
        )
        mShowDataImage.setPadding(
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(2),
            CommonUtils.dpToPx(4),
            CommonUtils.dpToPx(2)
        )
        // A white multiply and white add drive every colour channel to full, so the icon draws
        // white in its own shape.
        mShowDataImage.colorFilter = LightingColorFilter(Color.WHITE, Color.WHITE)

        mShowDataTextView = TextView(container.context)
        mShowDataTextView.id = View.generateViewId()
        mShowDataTextView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mShowDataTextView.text = ""
        mShowDataTextView.textSize = 30.0f
        mShowDataTextView.maxLines = 1
        // A single line with end ellipsis keeps long button text from growing the row's height.
        mShowDataTextView.ellipsize = TextUtils.TruncateAt.END
        mShowDataTextView.setTextColor(Color.WHITE)
        mShowDataTextView.setPadding(
            CommonUtils.dpToPx(4),
            CommonUtils.dpToPx(2),
            CommonUtils.dpToPx(8),
            CommonUtils.dpToPx(2)
        )

        container.addView(mShowDataImage)
        container.addView(mShowDataTextView)
        return container
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The shadow is added only when the parent is a ConstraintLayout; with any other parent it
        // stays detached and the card's alpha is left unchanged.
        val rootLayout = parent as? ConstraintLayout
        mSheetShadow.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2)
        if (rootLayout != null) {
            (mSheetShadow.parent as? ViewGroup)?.removeView(mSheetShadow)
            // A ViewGroup throws if it is given a child that still has a parent, so on a second
            // attach the shadow is removed from its old parent before being added.
            rootLayout.addView(mSheetShadow)
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            // Cloning after addView includes the shadow in the set, so the shadow can be centred
            // and pinned to the bottom of the parent.
            constraintSet.centerHorizontally(mSheetShadow.id, rootLayout.id)
            constraintSet.connect(mSheetShadow.id, ConstraintSet.BOTTOM, rootLayout.id, ConstraintSet.BOTTOM)
            constraintSet.applyTo(rootLayout)
            // The card stays transparent until show() sets alpha back to 1.
            this.alpha = 0.0f
        }
    }

    /**
     * Measures an offscreen ToolTipLayout with the first entry, at exactly the screen width and at
     * most the screen height, to find the tooltip's share of the overview height.
     */
    private fun measureSingleToolTipLayout(data: List<ToolTipDataSet>) {
        val view = ToolTipLayout(context)
        view.id = View.generateViewId()
        view.setData(data.first())
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST)
        )
        Mode.toolTipOverViewSize = if (data.size > 1) {
            // More than one entry adds one third of the measured height, for example 180 + 60 =
            // 240, so part of the next row shows in the overview.
            view.measuredHeight + (view.measuredHeight / 3)
        } else {
            view.measuredHeight
        }
    }

    fun show(animationDuration: Long = mAnimationDuration) {
        // show() acts only on a hidden, idle card; a call on a shown, idle card does nothing and
        // leaves any queued request alone.
        if (mode == Mode.HIDDEN && isAnimationInProcess.not()) {
            mSheetLayout.alpha = 1.0f
            mSheetShadow.alpha = 1.0f
            this@BottomSheetCard.alpha = 1.0f
            mSheetLayout.isEnabled = true
            this@BottomSheetCard.isEnabled = true
            val animation = GroupResizeAnimation(
                listOf(
                    this,
                    mSheetLayout,
                    mSheetShadow
                ), Mode.getDisplayHeight(context, Mode.OVERVIEW), mShadowHeight
            )
            animation.duration = animationDuration
            animation.setAnimationListener(object : AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                    if(mPendingAction?.first == 1){
                        mPendingAction = null
                    }
                    isAnimationInProcess = true
                }

                override fun onAnimationEnd(p0: Animation?) {
                    // For MULTIPLE, mode becomes DETAILED_VIEW, which lets the list scroll and
                    // raises the drag limit in onTouchEvent.
                    mode = if (type == ToolTipType.SINGLE) {
                        Mode.OVERVIEW
                    } else {
                        Mode.DETAILED_VIEW
                    }
                    isAnimationInProcess = false
                    if(mPendingAction?.first == 1){
                        show(mPendingAction?.second ?: mAnimationDuration)
                        mPendingAction = null
                    }else if(mPendingAction?.first == 2){
                        hide(mPendingAction?.second ?: mAnimationDuration)
                        mPendingAction = null
                    }
                    isShowing = true
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }
            })
            mSheetLayout.startAnimation(animation)
            startAnimation(animation)
        }else if(isAnimationInProcess){
            // A show requested during an animation replaces any queued hide.
            mPendingAction = Pair(1, animationDuration)
        }
    }

    /**
     * Every action returns true, including ACTION_DOWN through the else branch, which the
     * framework requires before it delivers the MOVE and UP events.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Dragging is allowed only while the card is at or below the height limit for its
                // type: overview for SINGLE, detailed for MULTIPLE.
                if (
                    (type == ToolTipType.SINGLE && height <= Mode.getDisplayHeight(
                        context,
                        Mode.OVERVIEW
                    )) || (type == ToolTipType.MULTIPLE && height <= Mode.getDisplayHeight(
                        context,
                        Mode.DETAILED_VIEW
                    ))
                ) {
                    val animation = GroupResizeAnimation(
                        listOf(
                            this,
                            mSheetLayout,
                            mSheetShadow
                        ),
                        -event.y.toInt()
                    )
                    animation.duration = 0L
                    mSheetLayout.startAnimation(animation)
                    startAnimation(animation)
                }
                true
            }

            MotionEvent.ACTION_UP -> {
                val overviewHeight = Mode.getDisplayHeight(context, Mode.OVERVIEW)
                val detailedHeight = Mode.getDisplayHeight(context, Mode.DETAILED_VIEW)
                // Worked example: with overview 320 and detailed 1000, midPoint is (680 × 0.3) =
                // 204 and the threshold is 524.
                val midPoint = ((detailedHeight - overviewHeight) * 0.3f).toInt()
                val userAttainedHeight = midPoint + overviewHeight

                // A card released below the overview height hides. A MULTIPLE card above the
                // threshold expands and otherwise returns to overview. A SINGLE card always
                // returns to overview.
                when {
                    height < overviewHeight -> {
                        hide()
                    }

                    type == ToolTipType.MULTIPLE -> {
                        if (height > userAttainedHeight)
                            expand()
                        else
                            shrink()
                    }

                    else -> shrink()
                }
                true
            }

            else -> true
        }
    }

}
