/*
 * A compound settings row that shows a title, an icon, the current organization's name and a
 * change icon, with properties that push each value straight into the bound child views. Every
 * constructor inflates and binds the layout first, because each property setter writes through the
 * binding. The two XML constructors then read styled attributes, assigning properties so their
 * setters apply each value, and recycle the attribute array at the end. Property defaults are not
 * pushed into the views until a property is assigned.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import com.google.android.material.shape.CornerFamily
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.LayoutOrgChangeBinding

class OrgChangeView : ConstraintLayout {
  /**
   * Set only by init; any setter called before init runs would throw because this lateinit
   * property is still unset.
   */
  private lateinit var orgChangeViewBinding: LayoutOrgChangeBinding

  var titleText: String = ""
    set(value) {
      field = value
      orgChangeViewBinding.orgTitle.text = value
    }

  var titleTypeface: Typeface = Typeface.DEFAULT
    set(value) {
      field = value
      orgChangeViewBinding.orgTitle.typeface = value
    }

  /**
   * The setter assigns TextView.textSize, which is read as sp, so 18f means 18 sp.
   */
  var titleTextSize: Float = 18f
    set(value) {
      field = value
      orgChangeViewBinding.orgTitle.textSize = value
    }

  var titleTextColor: Int = Color.BLACK
    set(value) {
      field = value
      orgChangeViewBinding.orgTitle.setTextColor(value)
    }

  var icon: Drawable? = null
    set(value) {
      field = value
      orgChangeViewBinding.iconView.setImageDrawable(value)
    }

  var iconBackgroundColor: Int = Color.WHITE
    set(value) {
      field = value
      orgChangeViewBinding.iconView.setBackgroundColor(value)
    }

  /**
   * LightingColorFilter(BLACK, value) multiplies each channel by zero and then adds value, so the
   * drawable is painted solid in this color. If no drawable is set this does nothing, and
   * assigning icon later does not reapply the filter.
   */
  var iconColor: Int = Color.WHITE
    set(value) {
      field = value
      orgChangeViewBinding.iconView.drawable?.colorFilter = LightingColorFilter(
        Color.BLACK, value
      )
    }

  /**
   * The setter rebuilds the current shape model with all four corners rounded to this radius in
   * pixels and keeps its other settings.
   */
  var iconViewCornerRadius: Float = CommonUtils.dpToPx(5f)
    set(value) {
      field = value
      orgChangeViewBinding.iconView.shapeAppearanceModel =
        orgChangeViewBinding.iconView.shapeAppearanceModel.toBuilder().setAllCorners(CornerFamily.ROUNDED, value).build()
    }

  var currentPortalName: String = ""
    set(value) {
      field = value
      orgChangeViewBinding.currentOrgText.text = value
    }

  var currentPortalTextColor: Int = Color.BLUE
    set(value) {
      field = value
      orgChangeViewBinding.currentOrgText.setTextColor(value)
    }

  var currentPortalTextSize: Float = 18f
    set(value) {
      field = value
      orgChangeViewBinding.currentOrgText.textSize = value
    }

  var currentOrganizationTypeface: Typeface = Typeface.DEFAULT
    set(value) {
      field = value
      orgChangeViewBinding.currentOrgText.typeface = value
    }


  constructor(context: Context) : super(context) {
    init()
  }

  /**
   * Applies the size in the given unit without updating currentPortalTextSize.
   */
  fun setCurrentPortalTextSize(unit: Int, size: Float) {
    orgChangeViewBinding.currentOrgText.setTextSize(unit, size)
  }

  fun setTitleTextSize(unit: Int, size: Float) {
    orgChangeViewBinding.orgTitle.setTextSize(unit, size)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init()
    initAttributes(attrs)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context, attrs, defStyleAttr
  ) {
    init()
    initAttributes(attrs, defStyleAttr)
  }

  /**
   * Inflating with this as the root attaches the layout's views as children of this view, so
   * binding the returned view binds those children.
   */
  private fun init() {
    val mView = View.inflate(context, R.layout.layout_org_change, this)
    orgChangeViewBinding = LayoutOrgChangeBinding.bind(mView)
  }

  /**
   * defStyleRes is 0, so defaults come only from defStyleAttr or the current property values. icon
   * must be assigned before iconColor so that the filter reaches the loaded drawable.
   */
  private fun initAttributes(attrs: AttributeSet, defStyleAttr: Int = 0) {
    val orgChangeViewAttrs =
      context.obtainStyledAttributes(attrs, R.styleable.OrgChangeView, defStyleAttr, 0)
    titleText = orgChangeViewAttrs.getString(R.styleable.OrgChangeView_title_text) ?: titleText
    // getDimension returns pixels, so the size is applied as px, and the fallback 18f is converted
    // from sp. This call does not update titleTextSize.
    setTitleTextSize(
      TypedValue.COMPLEX_UNIT_PX,
      orgChangeViewAttrs.getDimension(R.styleable.OrgChangeView_title_text_size,
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleTextSize, resources.displayMetrics))
    )
    icon = orgChangeViewAttrs.getDrawable(R.styleable.OrgChangeView_icon)
    titleTextColor = orgChangeViewAttrs.getColor(R.styleable.OrgChangeView_title_text_color, Color.BLACK)

    iconBackgroundColor = orgChangeViewAttrs.getColor(R.styleable.OrgChangeView_icon_background_color, iconBackgroundColor)
    iconColor = orgChangeViewAttrs.getColor(R.styleable.OrgChangeView_icon_color, iconColor)
    iconViewCornerRadius =
      orgChangeViewAttrs.getDimension(R.styleable.OrgChangeView_icon_view_corner_radius, iconViewCornerRadius)
    // A missing attribute clears the name to empty instead of keeping the current value.
    currentPortalName = orgChangeViewAttrs.getString(R.styleable.OrgChangeView_current_portal_name) ?: ""
    currentPortalTextColor =  orgChangeViewAttrs.getColor(
      R.styleable.OrgChangeView_current_portal_text_color,
      currentPortalTextColor
    )
    // The fallback is the 18 sp default converted to pixels; at a display density of 2 it gives 36
    // px.
    setCurrentPortalTextSize(TypedValue.COMPLEX_UNIT_PX, orgChangeViewAttrs.getDimension(R.styleable.OrgChangeView_current_portal_text_size,
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, currentPortalTextSize, resources.displayMetrics)))
    // Tints the change icon with a fixed color. This runs only in the XML constructors, so a view
    // built from a Context alone keeps the icon untinted.
    orgChangeViewBinding.orgChangeIcon.drawable?.colorFilter = LightingColorFilter(
      Color.BLACK,
      Color.parseColor("#4E8CFF")
    )
    // Must come after every attribute read, because the array is handed back for reuse.
    orgChangeViewAttrs.recycle()
  }

}
