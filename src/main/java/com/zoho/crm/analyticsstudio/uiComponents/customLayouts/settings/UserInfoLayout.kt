/*
 * Compound view that shows a user's image, name and email. Each constructor first inflates the
 * layout into itself and binds it, and only then reads XML attributes. The order matters because
 * every property setter writes straight to the bound views and would throw on the uninitialized
 * lateinit binding if run earlier. Properties keep their value in a backing field and push it to
 * the matching text view on each set. Text sizes and images go straight to the views without being
 * stored.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.LayoutUserInfoBinding

class UserInfoLayout : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs) {
        init()
        initAttributes(attrs, defStyleAttr)
    }

    private lateinit var layoutBinding: LayoutUserInfoBinding

    /**
     * The getter returns the stored field, not the text view's current text, so text changed
     * directly on the view is not reflected here.
     */
    var userName: String = ""
        set(value) {
            field = value
            layoutBinding.userName.text = value
        }

    var userNameTextColor: Int = Color.BLACK
        set(value) {
            field = value
            layoutBinding.userName.setTextColor(value)
        }

    var userNameTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            layoutBinding.userName.typeface = value
        }

    var userEmail: String = ""
        set(value) {
            field = value
            layoutBinding.userEmail.text = value
        }

    var userEmailTextColor: Int = Color.BLACK
        set(value) {
            field = value
            layoutBinding.userEmail.setTextColor(value)
        }

    var userEmailTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            layoutBinding.userEmail.typeface = value
        }

    /**
     * With a radius, Glide loads the bitmap and applies RoundedCorners with that value in pixels,
     * and a radius of 0 still takes this path. With null, the bitmap is set on the image view at
     * once, unrounded.
     */
    fun setUserImage(image: Bitmap, cornerRadius: Int? = null) {
        cornerRadius?.let {
            val requestOptions = RequestOptions().transform(RoundedCorners(cornerRadius))
            Glide.with(context).load(image).apply(requestOptions).into(layoutBinding.userImage)
        } ?: layoutBinding.userImage.setImageBitmap(image)
    }

    // Any non-null radius applies a fixed 30dp rounding.
    fun setUserImage(image: Drawable, cornerRadius: Int? = null) {
        cornerRadius?.let {
            val requestOptions =
                RequestOptions().transform(RoundedCorners(CommonUtils.dpToPx(30)))
            Glide.with(context).load(image).apply(requestOptions).into(layoutBinding.userImage)
        } ?: layoutBinding.userImage.setImageDrawable(image)
    }

    /**
     * Inflates layout_user_info with this view as parent, so its views are attached here, and
     * binds them to layoutBinding.
     */
    private fun init() {
        layoutBinding =
            LayoutUserInfoBinding.bind(
                View.inflate(
                    context.getContextThemeWrapper(),
                    R.layout.layout_user_info,
                    this
                )
            )
        // On tablets the image is made 100dp square by editing its existing layout params during
        // construction.
        if(DeviceDisplayType.isTablet(context)) layoutBinding.userImage.apply {
            layoutParams.width = CommonUtils.dpToPx(100)
            layoutParams.height = CommonUtils.dpToPx(100)
        }
    }

    /**
     * Each value falls back to the current property value, so a missing attribute keeps the
     * defaults of empty text and black. Assigning through the properties runs their setters, so
     * the views are updated even when the fallback is used.
     */
    private fun initAttributes(attrs: AttributeSet, defStyleAttr: Int = 0) {
        context.obtainStyledAttributes(attrs, R.styleable.UserInfoLayout, defStyleAttr, 0)
            .apply {
                userName =
                    getString(R.styleable.UserInfoLayout_user_name) ?: userName
                userEmail =
                    getString(R.styleable.UserInfoLayout_user_email) ?: userEmail
                // The 14f fallback is in sp, converted to pixels like the attribute values.
                setUserNameTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getDimension(
                        R.styleable.UserInfoLayout_user_name_text_size,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
                    )
                )
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX. For example, with a
                // scaled density of 2.0 the 14sp fallback becomes 28px.
                setUserEmailTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getDimension(
                        R.styleable.UserInfoLayout_user_email_text_size,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
                    )
                )
                userNameTextColor = getColor(
                    R.styleable.UserInfoLayout_user_name_text_color,
                    userNameTextColor
                )
                userEmailTextColor = getColor(
                    R.styleable.UserInfoLayout_user_email_text_color,
                    userEmailTextColor
                )
            }.also {
                // The TypedArray is recycled only after every value is read and must not be
                // touched afterwards.
                it.recycle()
            }
    }

    /**
     * Applies the size directly to the name view; unlike the properties, the size is not kept on
     * this class.
     */
    fun setUserNameTextSize(unit: Int, size: Float) {
        layoutBinding.userName.setTextSize(unit, size)
    }

    fun setUserEmailTextSize(unit: Int, size: Float) {
        layoutBinding.userEmail.setTextSize(unit, size)
    }
}
