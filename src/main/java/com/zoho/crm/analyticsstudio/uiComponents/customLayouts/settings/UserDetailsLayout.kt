/*
 * Builds a centered profile block in code: a 100dp photo, a user-name line and an e-mail line
 * stacked top to bottom. The three child views are created lazily and first touched in init, which
 * adds them and then chains them vertically with a ConstraintSet tied to this layout's own id.
 * Each property keeps its value in a backing field and pushes it to the matching child view, and
 * the photo is loaded through Glide with rounded corners. The lazy builders read the properties'
 * initial values, which are already set because property initializers run before any constructor
 * body.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils

class UserDetailsLayout : ConstraintLayout {

    /**
     * Created on first access, which is the addView call in init; every later setter reuses the
     * same view.
     */
    private val mUserText by lazy {
        initUserText()
    }

    private val mEmailText by lazy {
        iniEmailText()
    }

    private val mPhoto by lazy {
        initPhotoView()
    }

    /**
     * Decoded from the noprofile mipmap at construction and shown by initPhotoView; the setter
     * ignores null and keeps the previous picture.
     */
    var profilePic: Bitmap? = BitmapFactory.decodeResource(
            context.resources,
            R.mipmap.noprofile
    )
        set(value) {
            if (value != null) {
                field = value

                // The corner radius equals the photo's full 100dp side, so the corners round as
                // far as the square allows.
                val requestOptions = RequestOptions().transform(RoundedCorners(CommonUtils.dpToPx(100)))
                Glide.with(this)
                        .load(value)
                        .apply(requestOptions)
                        .into(mPhoto)
            }
        }

    /**
     * Returns this view; init uses it as the ConstraintSet source and target and as the parent id
     * for the constraints.
     */
    val layout: UserDetailsLayout
        get() {
            return this
        }

    var userName = UserDetailsLayout.USER_DEFAULT_TEXT
        set(value) {
            field = value
            mUserText.text = value
        }

    var emailId = EMAIL_DEFAULT_TEXT
        set(value) {
            field = value
            mEmailText.text = value
        }

    /**
     * Applied as sp through TextView.textSize; setUserTextSize changes the view but not this
     * field.
     */
    var userTextSize: Float = 18f
        set(value) {
            field = value
            mUserText.textSize = value
        }

    var userTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mUserText.typeface = value
        }

    var emailTextSize: Float = 18f
        set(value) {
            field = value
            mEmailText.textSize = value
        }

    var emailTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mEmailText.typeface = value
        }

    /**
     * Read from the child view, so it reflects setUserTextColor.
     */
    val userTextColor: Int
        get() = mUserText.currentTextColor

    val emailTextColor: Int
        get() = mEmailText.currentTextColor

    constructor(context: Context) :
            super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs) {
        initAttributes(attrs)
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        initAttributes(attrs, defStyle)
        init()
    }

    private fun initAttributes(attrs: AttributeSet, defStyle: Int = 0) {
    }

    private fun init() {
        // The constraints below attach the children to this view's id, so one is generated when
        // none was given.
        if (id == View.NO_ID) id = generateViewId()

        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // The children must be added before the ConstraintSet clones this layout, because clone
        // copies constraints only for the children present.
        addView(mPhoto)
        addView(mUserText)
        addView(mEmailText)

        // stack photo, user name and e-mail vertically inside this layout
        val layoutParams = ConstraintSet()
        // This local name hides the view's layoutParams property for the rest of init.
        layoutParams.clone(layout)

        layoutParams.centerHorizontally(mPhoto.id, layout.id)
        layoutParams.centerHorizontally(mUserText.id, layout.id)
        layoutParams.centerHorizontally(mEmailText.id, layout.id)

        // The photo's top meets the parent's top, the user name sits 4dp below the photo and the
        // e-mail right below it, and the e-mail's bottom meets the parent's bottom, so a
        // wrap-content height spans all three.
        layoutParams.connect(mPhoto.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP, CommonUtils.dpToPx(0))
        layoutParams.connect(mUserText.id, ConstraintSet.TOP, mPhoto.id, ConstraintSet.BOTTOM, CommonUtils.dpToPx(4))
        layoutParams.connect(mEmailText.id, ConstraintSet.TOP, mUserText.id, ConstraintSet.BOTTOM, CommonUtils.dpToPx(0))
        layoutParams.connect(mEmailText.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM, CommonUtils.dpToPx(0))

        // Writes the collected constraints back onto the children's layout params.
        layoutParams.applyTo(layout)
    }

    fun setUserTextColor(color: Int) {
        mUserText.setTextColor(color)
    }

    fun setEmailTextColor(color: Int) {
        mEmailText.setTextColor(color)
    }

    /**
     * Because unit has a default and comes before textSize, callers that want px must name the
     * argument, e.g. setEmailTextSize(textSize = 14f).
     */
    fun setEmailTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, textSize: Float) {
        mEmailText.setTextSize(unit, textSize)
    }

    fun setUserTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, textSize: Float) {
        mUserText.setTextSize(unit, textSize)
    }

    private fun iniEmailText(): TextView {
        return TextView(context).apply {
            // A generated id lets the ConstraintSet in init address this view.
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            text = UserDetailsLayout.EMAIL_DEFAULT_TEXT
            typeface = emailTypeFace
            textSize = emailTextSize
            gravity = Gravity.CENTER
            setPadding(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
        }
    }

    private fun initUserText(): TextView {
        return TextView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            text = UserDetailsLayout.USER_DEFAULT_TEXT
            // Takes userTypeFace and userTextSize as they are at first access; later changes reach
            // the view through their setters.
            typeface = userTypeFace
            textSize = userTextSize
            gravity = Gravity.CENTER
            setPadding(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
        }
    }

    private fun initPhotoView(): ImageView {
        return ImageView(context).apply {
            id = generateViewId()

            layoutParams = ConstraintLayout.LayoutParams(CommonUtils.dpToPx(100), CommonUtils.dpToPx(100))
            // profilePic is already decoded here because property initializers run before the
            // constructor body that triggers this lazy builder.
            setImageBitmap(profilePic)
        }
    }

    companion object {
        const val EMAIL_DEFAULT_TEXT = ""
        const val USER_DEFAULT_TEXT = ""
    }
}
