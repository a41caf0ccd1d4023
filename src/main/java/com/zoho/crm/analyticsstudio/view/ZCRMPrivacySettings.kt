/*
 * Activity that hosts the analytics widget's privacy controls, restyled to match the app theme.
 * The content view is inflated lazily from the privacy settings layout. The widget, its two
 * switches and the email checkbox are looked up lazily from that content, so none of them may be
 * touched before setContentView runs in onCreate. onCreate builds the toolbar from the inherited
 * back icon and title view, sets the content and then calls applyTheme, which colors the action
 * bar, background, text and controls. finish adds a slide-down exit animation.
 */
package com.zoho.crm.analyticsstudio.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Switch
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.Themes
import com.zoho.crm.analyticsstudio.view.base.BaseActivity
import com.zoho.zanalytics.ZAnalyticsWidget

class ZCRMPrivacySettings : BaseActivity() {

    /**
     * Looked up in the activity's content, so its first access must come after setContentView.
     */
    private val widget: ZAnalyticsWidget by lazy {
        findViewById(R.id.zAnalyticsWidget)
    }
    private val layout by lazy{
        inflateLayout()
    }
    /**
     * Looked up inside the widget, so the first access here also triggers the widget lookup.
     */
    private val statisticsSwitch by lazy {
        widget.findViewById<Switch>(R.id.share_stats_switch)
    }
    private val crashReportSwitch by lazy{
        widget.findViewById<Switch>(R.id.share_crash_switch)
    }
    private val includeEmailChkBox by lazy {
        widget.findViewById<CheckBox>(R.id.share_email_switch)
    }
    private val mToolbar by lazy {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.action_bar)
    }

    /**
     * Inflates settings page layout into a component which can be treated as a view
     * @return [LinearLayout]
     */
    private fun inflateLayout():LinearLayout{
        val layout=LinearLayout(baseContext)

        val inflater = applicationContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the returned view stands alone until onCreate passes it to
        // setContentView.
        return inflater.inflate(R.layout.privacy_settings, null) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title=""
        titleView.setPadding(0,0,CommonUtils.dpToPx(25),0)
        titleView.text = getString(R.string.privacySettings)
        mToolbar.addView(backIcon)
        mToolbar.addView(titleView)
        // Reading layout here triggers its inflation. applyTheme must follow this call, since its
        // lazy lookups need the content in place.
        setContentView(layout)
        applyTheme()
    }

    override fun applyTheme() {
        super.applyTheme()

        val drawable = ColorDrawable(appTheme.primaryColor())
        supportActionBar?.setBackgroundDrawable(drawable)

        layout.setBackgroundColor(appTheme.backgroundColor())
        widget.setHintTextColor(appTheme.textColor())
        widget.setTitleTextColor(appTheme.textColor())
        widget.setTypeFace(FontManager.getTypeface(baseContext,FontManager.Style.REGULAR))

        // Accent tinting is used only for themes that are neither White nor neutral. Each
        // ColorStateList below is matched top-down, the first matching state set wins, and the
        // empty set is the fallback. An enabled unchecked switch gets a white thumb and gray
        // track, and an enabled checked one gets an accent thumb and track. A disabled one gets a
        // white thumb and accent track whatever its checked state.
        if(appTheme.themeType()!=Themes.White&&!appTheme.isNeutral()){
            val accent=appTheme.primaryColor()
            val color1 = Color.parseColor("#FFFFFF")
            val actThumbColors = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(color1, accent, color1)
            )
            statisticsSwitch.thumbDrawable?.setTintList(actThumbColors)
            val color2 = Color.parseColor("#808080")
            val colors = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(accent, accent, color2)
            )
            statisticsSwitch.trackDrawable?.setTintList(colors)
            val actThumbColors2 = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(color1, accent, color1)
            )
            crashReportSwitch.thumbDrawable?.setTintList(actThumbColors2)
            val colors2 = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(accent, accent, color2)
            )
            crashReportSwitch.trackDrawable?.setTintList(colors2)
            // The checkbox list has no fallback entry: unchecked maps to dark gray and checked to
            // the accent.
            val stateDiffCheckUnCheck = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            )
            val colorCheckUnCheck = intArrayOf(Color.parseColor("#646464"), accent)
            val listCheckUnCheck = ColorStateList(stateDiffCheckUnCheck, colorCheckUnCheck)
            includeEmailChkBox.buttonTintList = listCheckUnCheck
        }else{
            // In this branch only the tracks are tinted, gray in every state; thumbs and the
            // checkbox keep their default colors.
            val color = Color.parseColor("#808080")
            val colors = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(color, color, color)
            )
            statisticsSwitch.trackDrawable?.setTintList(colors)
            crashReportSwitch.trackDrawable?.setTintList(colors)
        }

    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing transition plays the slide_to_bottom exit with
        // no enter animation.
        overridePendingTransition(0,R.anim.slide_to_bottom)
    }
}
