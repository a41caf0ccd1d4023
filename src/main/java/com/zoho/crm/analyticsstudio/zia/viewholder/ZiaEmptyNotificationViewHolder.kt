/*
 * A RecyclerView row that fills the list in both directions and shows one text view over a plain
 * background. Its colours and typeface come from a mutable options object, which is applied only
 * when setUIOptions is called.
 */
package com.zoho.crm.analyticsstudio.zia.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticsstudio.databinding.ZiaEmptyNotificationBinding

class ZiaEmptyNotificationViewHolder(val binding : ZiaEmptyNotificationBinding) :
    RecyclerView.ViewHolder(binding.root) {

    class UIOptions {
        @ColorInt
        var textColor: Int = Color.BLACK
        var typeface: Typeface = Typeface.DEFAULT

        @ColorInt var backgroundColor : Int =  Color.WHITE
    }

    /**
     * This replaces the inflated layout params with full width and height, so this single row
     * takes up the whole list area.
     */
    init {
        binding.root.layoutParams =
            RecyclerView.LayoutParams(
                MATCH_PARENT, MATCH_PARENT
            )
    }

    var options: UIOptions = UIOptions()

    /**
     * This reads options at call time, so assign or edit options first. Any later edits need
     * another call.
     */
    fun setUIOptions(){
        itemView.setBackgroundColor(options.backgroundColor)
        binding.ziaEmptyNotificationTextView.setTextColor(options.textColor)
        binding.ziaEmptyNotificationTextView.typeface = options.typeface
    }
}
