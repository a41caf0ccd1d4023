/*
 * A RecyclerView row for a section header that spans the list width and wraps its height. Its
 * single text view is looked up once and styled from a mutable uiOptions object when setUIOptions
 * is called.
 */
package com.zoho.crm.analyticsstudio.zia.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.ZiaNotificationSectionBinding

class ZiaNotificationHeaderViewHolder(val binding: ZiaNotificationSectionBinding) :
    RecyclerView.ViewHolder(binding.root) {

    class UIOptions {
        @ColorInt
        var textColor: Int = Color.BLACK
        var typeface: Typeface = Typeface.DEFAULT
    }

    /**
     * Height wraps the content, so header rows only take the space their text needs, unlike a
     * full-height row.
     */
    init {
        binding.root.layoutParams =
            RecyclerView.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
            )
    }

    var uiOptions: UIOptions = UIOptions()
    /**
     * requireViewById throws if the layout lacks this id, so a layout mismatch fails when the
     * holder is constructed.
     */
    val textView: TextView = itemView.requireViewById<TextView>(R.id.zia_notification_section_text_view)

    /**
     * uiOptions is read only here, so set it before calling this. Edits made afterwards stay
     * invisible until the next call.
     */
    fun setUIOptions() {
        textView.typeface = uiOptions.typeface
        textView.setTextColor(uiOptions.textColor)
    }
}
