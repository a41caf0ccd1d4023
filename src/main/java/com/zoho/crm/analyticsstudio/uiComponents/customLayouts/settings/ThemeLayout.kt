/*
 * Builds a settings panel from code with two stacked rows. The top row has an icon, a title and a
 * switch for night mode. The lower row has a heading and a horizontally scrolling strip of
 * circular colour swatches, one per entry of themes. Flipping the switch or calling animateLayout
 * passes through setMNightMode, which collapses or expands the panel with a height animation and
 * reports (night flag, current theme) to onThemeChange; tapping a swatch reports through setMTheme
 * in the same way. allowNightModeChange swallows one switch callback whenever the switch is set
 * from code, and removeDarkThemeToggle moves the panel into a theme-only mode that changes how
 * animateLayout behaves.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.theme.Themes

/**
 * The view sizes itself to MATCH_PARENT by WRAP_CONTENT in init, so a parent does not need to
 * supply layout params. onThemeChange always receives both values, the night flag and the theme,
 * even when only one of them changed.
 */
class ThemeLayout(
    private val mContext: Context,
    private val mIcon: Bitmap,
    private val themes: List<Themes>,
    private val onThemeChange: (isNightMode: Boolean, theme: Themes) -> Unit
) : ConstraintLayout(mContext) {

    /**
     * Duration in milliseconds, shared by the ValueAnimator height changes and the
     * translation/alpha animations on the theme row, so the two stay in step.
     */
    val ANIMATION_SPEED: Long = 300
    /**
     * Field initialisers do not run the custom setters, so the 18f default reaches the TextView
     * only through initTitleView. Assigning later goes through the setter, which touches mTitle
     * and so builds it lazily if needed.
     */
    var titleTextSize: Float = 18f
        set(value) {
            field = value
            mTitle.textSize = value
        }
    /**
     * Styles mThemeTitle only. After removeDarkThemeToggle that view is detached and the theme
     * heading is shown by mTitle, so from then on use the title* properties.
     */
    var subTitleTextSize: Float = 18f
        set(value) {
            field = value
            mThemeTitle.textSize = value
        }
    var titleTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mTitle.typeface = value
        }
    var subTitleTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mThemeTitle.typeface = value
        }
    var titleTextColor: Int = Color.BLACK
        set(value) {
            field = value
            mTitle.setTextColor(value)
        }
    var subTitleTextColor: Int = Color.BLACK
        set(value) {
            field = value
            mThemeTitle.setTextColor(value)
        }
    /**
     * Read from resources during construction, before the init block builds the views that display
     * these strings.
     */
    val TITLE: String = context.resources.getString(R.string.darkMode)
    val THEME: String = context.resources.getString(R.string.themesTitle)
    /**
     * Set only by removeDarkThemeToggle and never cleared, so theme-only mode is one-way.
     */
    private var isToggleIsRemoved = false
    /**
     * Returns the view itself.
     */
    val layout: ThemeLayout get() = this

    /**
     * Applies the size with an explicit unit, pixels by default, straight to the view. The stored
     * subTitleTextSize field is not updated, so its getter keeps returning the previous value.
     */
    fun setSubTitleTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, size: Float) { mThemeTitle.setTextSize(unit, size) }
    fun setTitleTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, size: Float) { mTitle.setTextSize(unit, size) }

    /**
     * This class only reads the "NightMode" key and never writes it, so storing the user's choice
     * is left to whoever handles onThemeChange.
     */
    private val mThemePreference: SharedPreferences =
        mContext.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
    private var mNightMode = mThemePreference.getBoolean("NightMode", false)
    /**
     * Starting theme taken from ThemeManager. It is sent with night-mode changes until a swatch
     * tap replaces it.
     */
    private var mTheme: Themes = ThemeManager.getTheme().name

    /**
     * The children are lazy so that building a row builds its own children on first access. Adding
     * mDarkModeRowlayout in init runs initDarkModeRow, which in turn creates mIconView, mTitle and
     * mNightModeSwitch.
     */
    private val mIconView: ImageView by lazy {
        initIconView()
    }
    private val mThemeIcon: ImageView by lazy {
        initThemeIconView()
    }
    private val mTitle: TextView by lazy {
        initTitleView()
    }
    private val mNightModeSwitch: Switch by lazy {
        initNightModeSwitch()
    }
    private val mThemeTitle: TextView by lazy {
        initThemeText()
    }
    private val mThemesLayout: HorizontalScrollView by lazy {
        initThemesLayout()
    }
    private val mThemeRowLayout: ConstraintLayout by lazy {
        initThemeRow()
    }
    private val mDarkModeRowlayout: ConstraintLayout by lazy {
        initDarkModeRow()
    }
    private val mDisplayMetrics = DisplayMetrics()
    private val mWindowManager: WindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Placeholder heights. init replaces both with measured values, and these measured values are
     * the endpoints of every height animation.
     */
    private var mDarkModeRowLayoutHeight: Int = CommonUtils.dpToPx(100)
    private var mThemesRowLayoutHeight: Int = CommonUtils.dpToPx(300)
    /**
     * One-shot guard read by the switch listener. While it is false, the next checked-change event
     * is ignored and the flag returns to true.
     */
    private var allowNightModeChange: Boolean = true

    init {
        // A generated id is needed because the ConstraintSet below connects the children to this
        // view by id.
        this.id = generateViewId()
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        //View hierachy
        this.addView(mDarkModeRowlayout)
        this.addView(mThemeRowLayout)

        //Constraint set to configure the layout
        val set = ConstraintSet()
        // clone copies the current children so that connect can refer to them. applyTo on the last
        // line then writes the constraints back.
        set.clone(this)
        set.connect(
            mDarkModeRowlayout.id,
            ConstraintSet.LEFT,
            this.id,
            ConstraintSet.LEFT,
            CommonUtils.dpToPx(0)
        )
        set.connect(
            mDarkModeRowlayout.id,
            ConstraintSet.TOP,
            this.id,
            ConstraintSet.TOP,
            CommonUtils.dpToPx(4)
        )
        set.connect(
            mDarkModeRowlayout.id,
            ConstraintSet.RIGHT,
            this.id,
            ConstraintSet.RIGHT,
            CommonUtils.dpToPx(0)
        )
        set.connect(
            mThemeRowLayout.id,
            ConstraintSet.LEFT,
            this.id,
            ConstraintSet.LEFT
        )
        set.connect(
            mThemeRowLayout.id,
            ConstraintSet.RIGHT,
            this.id,
            ConstraintSet.RIGHT
        )
        // Stacks the theme row directly below the dark-mode row, and its bottom pins to this
        // view's bottom so the panel wraps both rows.
        set.connect(
            mThemeRowLayout.id,
            ConstraintSet.TOP,
            mDarkModeRowlayout.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(0)
        )
        set.connect(
            mThemeRowLayout.id,
            ConstraintSet.BOTTOM,
            this.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(0)
        )
        set.applyTo(this)

        // Display metrics supply the width and height that are passed to the two measure calls.
        mWindowManager.defaultDisplay.getMetrics(mDisplayMetrics)

        //Measuring the layout to get the height
        mDarkModeRowlayout.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
        // Stored as the collapsed height. Night mode animates the panel down to exactly this
        // value.
        mDarkModeRowLayoutHeight = mDarkModeRowlayout.measuredHeight

        //Measuring the layout to get the height
        mThemeRowLayout.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
        // Stored as the extra height the theme row adds. For example, a 200px dark row plus a
        // 500px theme row gives a 700px expanded panel.
        mThemesRowLayoutHeight = this.mThemeRowLayout.measuredHeight

        //Initial chlidren visibility based on previous state
        if (this.mThemePreference.getBoolean("NightMode", false)) {
            // A night mode saved earlier starts with the theme row already hidden, without
            // animating.
            this.mThemeRowLayout.visibility = ViewGroup.GONE
            // Setting the switch just below fires its listener. Clearing the flag first makes that
            // callback skip setMNightMode, so construction never calls onThemeChange.
            allowNightModeChange = false
            this.mNightModeSwitch.isChecked = true
        }

    }

    //Manual animation for the layout to change it's height
    private fun animation(
        view: View,
        fromHeight: Int,
        toHeight: Int,
        onComplete: () -> Unit
    ) {
        // Animates the layoutParams height itself, not a scale, so the parent relays out each
        // frame and siblings move with the panel.
        val animator = ValueAnimator.ofInt(fromHeight, toHeight)
        animator.addUpdateListener {
            val animatedValue = it.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = animatedValue
            view.layoutParams = layoutParams
            // The final frame delivers toHeight exactly, so onComplete runs once the animation
            // ends. That is where callers set the final visibility.
            if(animatedValue == toHeight) onComplete()
        }
        animator.duration = ANIMATION_SPEED
        animator.start()
    }

    //To initialize the Layout for darkModeRow containing the styles icon, NaightMode title and the night mode toggle Switch
    private fun initDarkModeRow(): ConstraintLayout {
        // The row wraps its content, so its height comes from the tallest child plus the 25dp top
        // and bottom margins set below.
        val layout = ConstraintLayout(mContext)
        layout.id = generateViewId()
        layout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        //View hierachy
        layout.addView(mIconView)
        layout.addView(mTitle)
        layout.addView(mNightModeSwitch)

        //Constraint Set for positioning off all the view in the layout
        val set = ConstraintSet()
        set.clone(layout)
        // The icon is inset 30dp from the left and centred vertically by equal 25dp top and bottom
        // margins. The title sits 25dp to its right with the same vertical margins.
        set.connect(
            mIconView.id,
            ConstraintSet.LEFT,
            layout.id,
            ConstraintSet.LEFT,
            CommonUtils.dpToPx(30)
        )
        set.connect(
            mIconView.id,
            ConstraintSet.TOP,
            layout.id,
            ConstraintSet.TOP,
            CommonUtils.dpToPx(25)
        )
        set.connect(
            mIconView.id,
            ConstraintSet.BOTTOM,
            layout.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(25)
        )
        set.connect(
            mTitle.id,
            ConstraintSet.LEFT,
            mIconView.id,
            ConstraintSet.RIGHT,
            CommonUtils.dpToPx(25)
        )
        set.connect(
            mTitle.id,
            ConstraintSet.TOP,
            layout.id,
            ConstraintSet.TOP,
            CommonUtils.dpToPx(25)
        )
        set.connect(
            mTitle.id,
            ConstraintSet.BOTTOM,
            layout.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(25)
        )
        // The switch is pinned 30dp from the right edge and centred vertically in the same way as
        // the icon and title.
        set.connect(
            mNightModeSwitch.id,
            ConstraintSet.RIGHT,
            layout.id,
            ConstraintSet.RIGHT,
            CommonUtils.dpToPx(30)
        )
        set.connect(
            mNightModeSwitch.id,
            ConstraintSet.TOP,
            layout.id,
            ConstraintSet.TOP,
            CommonUtils.dpToPx(25)
        )
        set.connect(
            mNightModeSwitch.id,
            ConstraintSet.BOTTOM,
            layout.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(25)
        )
        set.applyTo(layout)

        return layout
    }

    //To initialize the Image view for icon
    private fun initIconView(): ImageView {
        val imageView = ImageView(mContext)
        imageView.id = generateViewId()
        imageView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        imageView.setImageBitmap(mIcon)
        return imageView
    }

    //To initialize the Switch to toggle night mode
    private fun initNightModeSwitch(): Switch {
        val nightModeSwitch = Switch(mContext)
        nightModeSwitch.id = generateViewId()

        // The thumb is white in every state. The null-safe call skips tinting if the platform
        // switch has no thumb drawable.
        val thumbDrawable = nightModeSwitch.thumbDrawable
        thumbDrawable?.setTintList(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(),
                ),
                intArrayOf(
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#FFFFFF"),
                )
            )
        )

        // ColorStateList uses the first state set that matches. A disabled switch or a checked one
        // gets the green track, and the empty set at the end catches every other case, giving grey
        // when unchecked.
        val trackDrawable = nightModeSwitch.trackDrawable
        trackDrawable?.setTintList(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(),
                ),
                intArrayOf(
                    Color.parseColor("#2D9C5b"),
                    Color.parseColor("#2D9C5b"),
                    Color.parseColor("#808080"),
                )
            )
        )

        nightModeSwitch.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Every user toggle reaches setMNightMode, except one event right after code has set the
        // switch while allowNightModeChange is false.
        nightModeSwitch.setOnCheckedChangeListener { _, isChecked ->
            //skips the call once when the switch was checked programmatically during setup
            if(allowNightModeChange) {
                setMNightMode(isChecked)
            }
            // Runs on every event, so a suppression lasts for exactly one callback.
            allowNightModeChange = true
        }
        return nightModeSwitch
    }

    //To initialize the theme icon view(this view holds the icon which is shown when the NightModesToggle is removed)
    private fun initThemeIconView(): ImageView {
        // Shows the same bitmap as mIconView. It starts GONE and is revealed only by
        // removeDarkThemeToggle, where it takes the place of the hidden dark-mode row's icon.
        val imageView = ImageView(mContext)
        imageView.id = generateViewId()
        imageView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        imageView.setImageBitmap(mIcon)
        imageView.visibility = ViewGroup.GONE
        return imageView
    }

    //To initialize the Layout for themeRow containing the title, theme swatches, theme icon
    private fun initThemeRow(): ConstraintLayout {
        val layout = ConstraintLayout(mContext)
        layout.id = generateViewId()
        layout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        //view hiercahy
        layout.addView(mThemeTitle)
        layout.addView(mThemesLayout)
        layout.addView(mThemeIcon)

        //Constraint Set for positioning off all the view in the layout
        val set = ConstraintSet()
        set.clone(layout)
        // The 80dp left inset lines the heading and swatches up with the title text in the row
        // above (30dp icon inset plus icon and 25dp gap).
        set.connect(
            mThemeTitle.id,
            ConstraintSet.LEFT,
            layout.id,
            ConstraintSet.LEFT,
            CommonUtils.dpToPx(80)
        )
        set.connect(
            mThemeTitle.id,
            ConstraintSet.TOP,
            layout.id,
            ConstraintSet.TOP,
            CommonUtils.dpToPx(4)
        )

        set.connect(
            mThemesLayout.id,
            ConstraintSet.LEFT,
            layout.id,
            ConstraintSet.LEFT,
            CommonUtils.dpToPx(80)
        )
        set.connect(
            mThemesLayout.id,
            ConstraintSet.TOP,
            mThemeTitle.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(25)
        )
        set.connect(
            mThemesLayout.id,
            ConstraintSet.BOTTOM,
            layout.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(25)
        )
        set.connect(
            mThemesLayout.id,
            ConstraintSet.RIGHT,
            layout.id,
            ConstraintSet.RIGHT,
            CommonUtils.dpToPx(8)
        )

        // PARENT_ID here resolves to the theme row. The icon keeps the same 30dp start inset as
        // the dark-row icon.
        set.connect(
            mThemeIcon.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            CommonUtils.dpToPx(30)
        )

        set.connect(
            mThemeIcon.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            CommonUtils.dpToPx(15)
        )

        // A bias of 0 pins the icon to its top constraint rather than centring it between top and
        // bottom. removeDarkThemeToggle later replaces both of those anchors.
        set.setVerticalBias(mThemeIcon.id,0f)

        set.connect(
            mThemeIcon.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(25)
        )
        set.applyTo(layout)

        return layout
    }

    //To initialize Textview View for Theme title
    private fun initThemeText(): TextView {
        val textView = TextView(mContext)
        textView.id = generateViewId()
        textView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        textView.text = THEME
        // Reads the current property values. Because the views are created lazily, they get
        // whatever the properties hold when first built.
        textView.textSize = subTitleTextSize
        textView.typeface = subTitleTypeFace

        return textView
    }

    /**
     * The width of 0 means match-constraint, so the scroll view stretches between the 80dp left
     * and 8dp right anchors, and swatches that do not fit can be scrolled.
     */
    private fun initThemesLayout(): HorizontalScrollView {
        val horizontalScrollView = HorizontalScrollView(mContext)
        horizontalScrollView.id = generateViewId()
        horizontalScrollView.layoutParams = LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        )

        val colorIconLayout = ConstraintLayout(horizontalScrollView.context)
        colorIconLayout.id = generateViewId()
        colorIconLayout.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        val colorIconList = ArrayList<ImageView>()

        //Calculating the size of the theme circle to be displayed in the scrollview
        val colorIconSize = (mContext.resources.displayMetrics.widthPixels)/12

        for (themes in themes) {
            // mutate gives each swatch its own drawable state, so the stroke and colour set here
            // do not spread to other users of R.drawable.circle. The cast requires that resource
            // to inflate as a GradientDrawable.
            val gradientDrawable = colorIconLayout.context.getDrawable(R.drawable.circle)?.mutate()
            var drawable = gradientDrawable as GradientDrawable
            val colorIcon = ImageView(colorIconLayout.context)
            colorIcon.id = generateViewId()
            colorIcon.layoutParams = LayoutParams(
                colorIconSize,colorIconSize
            )

            // Swatch diameter is a twelfth of the screen width, for example 1080px gives 90px
            // circles. White gets a fixed coloured stroke so the circle stays visible; every other
            // theme is stroked in its own primary colour.
            if(themes == Themes.White) {
                drawable.setStroke(5, Color.parseColor("#4a90e1"))
            } else {
                drawable.setStroke(5, ThemeManager.getPrimaryColor(themes))
            }
            drawable.color = ColorStateList.valueOf(ThemeManager.getPrimaryColor(themes))
            colorIcon.background = drawable

            // Selection is shown only by the check mark's alpha. Each tap hides every check mark,
            // shows this one and reports the theme, even if it was already selected.
            colorIcon.setOnClickListener {
                resetTickImage(colorIconList)
                colorIcon.imageAlpha= 255
                setMTheme(themes)
            }

            colorIcon.setImageResource(R.drawable.check_white)

            if(themes == Themes.White) {
                // The multiply colour is black, which zeroes the white check mark's channels, and
                // the add colour is then the whole result. The mark on the white swatch is
                // therefore drawn in the same colour as its stroke.
                colorIcon.setColorFilter(LightingColorFilter(Color.BLACK, Color.parseColor("#4a90e1")))
            }

            // The initial check mark follows ThemeManager's theme at build time. If no theme in
            // the list matches, no swatch shows a mark.
            if(ThemeManager.getTheme().name == themes) {
                colorIcon.imageAlpha = 255
            } else {
                colorIcon.imageAlpha = 0
            }

            colorIconList.add(colorIcon)
            colorIconLayout.addView(colorIcon)
        }

        val set = ConstraintSet()
        set.clone(colorIconLayout)

        for (icon in colorIconList) {
            set.connect(icon.id, ConstraintSet.TOP, colorIconLayout.id, ConstraintSet.TOP, CommonUtils.dpToPx(25))
            set.connect(icon.id, ConstraintSet.BOTTOM, colorIconLayout.id, ConstraintSet.BOTTOM, CommonUtils.dpToPx(20))

            // The swatches form a horizontal chain: the first sits on the left edge and each later
            // one is 15dp right of the one before it, found by its index minus one.
            if(colorIconList.first() == icon) {
                set.connect(icon.id, ConstraintSet.LEFT, colorIconLayout.id, ConstraintSet.LEFT, CommonUtils.dpToPx(0))
            } else {
                val lead = icon
                val tail = colorIconList[colorIconList.indexOf(lead)-1]

                set.connect(icon.id, ConstraintSet.LEFT, tail.id, ConstraintSet.RIGHT, CommonUtils.dpToPx(15))
            }
        }

        set.applyTo(colorIconLayout)

        // A HorizontalScrollView takes a single child, so the whole chain of swatches is wrapped
        // in colorIconLayout.
        horizontalScrollView.addView(colorIconLayout)
        return horizontalScrollView
    }

    //To initilaize Title
    private fun initTitleView(): TextView {
        val textView = TextView(mContext)
        textView.id = generateViewId()
        textView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        textView.text = TITLE
        textView.textSize = titleTextSize
        textView.typeface = titleTypeFace
        return textView
    }

    /**
     * Alpha 0 hides the check mark image but leaves the coloured background circle visible.
     */
    private fun resetTickImage(colorIconList: ArrayList<ImageView>) {
        for (icon in colorIconList) {
            icon.imageAlpha = 0
        }
    }

    //Updating New Night Mode
    private fun setMNightMode(value: Boolean) {
        // mNightMode is updated first so that later swatch taps report the new night flag.
        mNightMode = value
        //The row animation is skipped once the dark mode toggle has been removed
        if(!isToggleIsRemoved) {
            if (value) {
                // Slides the theme row up by half its current height while fading it out, at the
                // same time as the panel shrinks from the expanded to the collapsed measured
                // height.
                mThemeRowLayout.animate().translationY(-mThemeRowLayout.height.toFloat()/2).alpha(0f).setDuration(ANIMATION_SPEED)
                // GONE is set only after the height animation ends, so the fading row stays in the
                // layout until the panel has shrunk around it.
                animation(this,mThemesRowLayoutHeight + mDarkModeRowLayoutHeight,mDarkModeRowLayoutHeight) {
                    mThemeRowLayout.visibility = ViewGroup.GONE
                }
            } else {
                mThemeRowLayout.visibility = ViewGroup.VISIBLE
                mThemeRowLayout.animate().translationY(0f).alpha(1f).setDuration(ANIMATION_SPEED)
                animation(this,mDarkModeRowLayoutHeight,mDarkModeRowLayoutHeight + mThemesRowLayoutHeight) {
                    mThemeRowLayout.visibility = ViewGroup.VISIBLE
                }
            }
        }
        // Called on every path, including theme-only mode where the animation above is skipped.
        onThemeChange(value, mTheme)
    }

    //Updating New Theme
    private fun setMTheme(value: Themes) {
        // Reports the tapped theme together with the current night flag, so the receiver always
        // gets the complete state.
        mTheme = value
        onThemeChange(mNightMode, value)
    }

    //Calling the night mode switch based on your paramenter to toggle the night mode value
    fun animateLayout(isNightMode: Boolean) {
        // In theme-only mode no switch exists to drive the change, so the whole panel is animated
        // here: night collapses from the current height to 0, and day grows from 0 to the measured
        // theme row height.
        if(isToggleIsRemoved) {
            if(isNightMode) {
                mThemeRowLayout.animate().translationY(-mThemeRowLayout.height.toFloat()/2).alpha(0f).setDuration(ANIMATION_SPEED)
                animation(this,this.height, 0,) {
                    mThemeRowLayout.visibility = ViewGroup.GONE
                }
            } else {
                mThemeRowLayout.visibility = ViewGroup.VISIBLE
                mThemeRowLayout.animate().translationY(0f).alpha(1f).setDuration(ANIMATION_SPEED)
                animation(this,0,mThemesRowLayoutHeight,) {
                    mThemeRowLayout.visibility = ViewGroup.VISIBLE
                }
            }
            // The animation has already run here, and setMNightMode skips its own because
            // isToggleIsRemoved is true, so this call only updates state and notifies.
            setMNightMode(isNightMode)
        } else {
            setMNightMode(isNightMode)
            // setMNightMode has already notified. If the switch value will actually change, its
            // listener would fire again, so that one callback is suppressed; if it already
            // matches, setting it fires nothing and the guard stays true.
            allowNightModeChange = mNightModeSwitch.isChecked == isNightMode
            mNightModeSwitch.isChecked = isNightMode
        }
    }

    //To remove the night mode toggle from the layout
    fun removeDarkThemeToggle() {
        // Hiding the dark-mode row leaves the theme row at the top of the panel. The theme icon is
        // shown in place of the hidden row's icon.
        mDarkModeRowlayout.visibility = ViewGroup.GONE
        mThemeIcon.visibility = ViewGroup.VISIBLE
        isToggleIsRemoved = true
        // mTitle is moved into the theme row and renamed to the theme heading, replacing
        // mThemeTitle. Its existing ConstraintLayout params carry over.
        mThemeRowLayout.removeView(mThemeTitle)
        mDarkModeRowlayout.removeView(mTitle)
        mThemeRowLayout.addView(mTitle)
        // New anchors: the title sits 80dp from the left and 16dp from the top, and the swatch
        // strip hangs 25dp below the title instead of below the removed heading.
        mTitle.text = THEME
        val set = ConstraintSet()
        set.clone(mThemeRowLayout)
        set.connect(
            mTitle.id,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT,
            CommonUtils.dpToPx(80)
        )
        set.connect(
            mTitle.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            CommonUtils.dpToPx(16)
        )
        set.connect(
            mThemesLayout.id,
            ConstraintSet.TOP,
            mTitle.id,
            ConstraintSet.BOTTOM,
            CommonUtils.dpToPx(25)
        )
        // Connecting the icon's top and bottom to the title's top and bottom centres the icon
        // vertically on the heading text.
        set.connect(
            mThemeIcon.id,
            ConstraintSet.TOP,
            mTitle.id,
            ConstraintSet.TOP,
            0
        )
        set.connect(
            mThemeIcon.id,
            ConstraintSet.BOTTOM,
            mTitle.id,
            ConstraintSet.BOTTOM,
            0
        )
        set.applyTo(mThemeRowLayout)
    }
}
