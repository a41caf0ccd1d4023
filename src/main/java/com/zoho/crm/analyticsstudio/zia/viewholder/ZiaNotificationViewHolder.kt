package com.zoho.crm.analyticsstudio.zia.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.ZiaNotificationBinding
import com.zoho.crm.analyticsstudio.zia.model.ZiaNotification

class ZiaNotificationViewHolder(val binding: ZiaNotificationBinding) :
    RecyclerView.ViewHolder(binding.root) {

    class UIOptions {
        @ColorInt
        var readNotificationBg : Int = Color.parseColor("#ffffff")
        @ColorInt
        var unReadNotificationBg : Int = Color.parseColor("#ffffff")
        @ColorInt
        var unReadNotificationBorderColor : Int = Color.parseColor("#F8F8F8")

        @ColorInt
        var titleTextColor : Int = Color.BLACK
        @ColorInt
        var messageTextColor: Int = Color.BLACK
        @ColorInt
        var dateTextColor: Int = Color.BLACK

        var titleTypeface: Typeface = Typeface.DEFAULT_BOLD
        var messageTypeface: Typeface = Typeface.DEFAULT
        var dateTypeface: Typeface = Typeface.DEFAULT
    }

    var options : UIOptions = UIOptions()
    val indicatorView: View = binding.ziaNotificationIndicator

    /**
     * Top and bottom margins of 4dp each, converted to pixels, keep adjacent cards apart.
     */
    init {
        val layoutParam =  RecyclerView.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        layoutParam.setMargins(0, CommonUtils.dpToPx(4), 0, CommonUtils.dpToPx(4))
        binding.root.layoutParams = layoutParam
    }

    /**
     * Assumes the root background is a GradientDrawable; any other background throws
     * ClassCastException. Read cards sit at 3dp elevation, half that of unread ones.
     */
    fun markAsRead() {
        binding.ziaNotificationIndicator.visibility = View.GONE
        val gradientDrawable = itemView.background as GradientDrawable
        gradientDrawable.setColor(options.readNotificationBg)
        itemView.elevation = CommonUtils.dpToPx(3f)
    }

    /**
     * Unread cards show the indicator, get a 1dp border in unReadNotificationBorderColor and are
     * raised to 6dp.
     */
    fun markAsUnread() {
        binding.ziaNotificationIndicator.visibility = View.VISIBLE
        val gradientDrawable = itemView.background as GradientDrawable
        gradientDrawable.setColor(options.unReadNotificationBg)
        gradientDrawable.setStroke(CommonUtils.dpToPx(1), options.unReadNotificationBorderColor)
        itemView.elevation = CommonUtils.dpToPx(6f)
    }

    /**
     * Assigning null stores null but leaves the previous title, message and time in the views.
     */
    var notification: ZiaNotification? = null
        set(value) {
            field = value
            value?.let {
                binding.ziaNotificationTitle.text = value.title
                binding.ziaNotificationMessage.text =  value.message
                binding.ziaNotificationDateView.text =  value.displayTime
            }
        }

    /**
     * Sets only fonts and colours; the texts come from the notification setter, so the two calls
     * are independent of order.
     */
    fun setUIOptions() {
        binding.ziaNotificationTitle.typeface = options.titleTypeface
        binding.ziaNotificationMessage.typeface = options.messageTypeface
        binding.ziaNotificationDateView.typeface = options.dateTypeface
        binding.ziaNotificationTitle.setTextColor(options.titleTextColor)
        binding.ziaNotificationMessage.setTextColor(options.messageTextColor)
        binding.ziaNotificationDateView.setTextColor(options.dateTextColor)
    }
}
