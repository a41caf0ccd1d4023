/*
 * Feeds a RecyclerView with Zia notifications, shown either under Today, This Week and Earlier
 * header cells or as one flat list. setNotifications runs processNotifications, which sorts each
 * item into a category map, stamps its display time and records the adapter positions of header
 * cells, and then refreshes the whole list. The count, view type and bind methods all read that
 * map, headerCellPositions and shouldShowHeaderTag, so all three must come from the same
 * setNotifications call. An empty input shows a single empty-state cell instead.
 */
package com.zoho.crm.analyticsstudio.zia.recycleradapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.ZiaEmptyNotificationBinding
import com.zoho.crm.analyticsstudio.databinding.ZiaNotificationBinding
import com.zoho.crm.analyticsstudio.databinding.ZiaNotificationSectionBinding
import com.zoho.crm.analyticsstudio.zia.commons.getCalendarFromISO
import com.zoho.crm.analyticsstudio.zia.commons.getHoursAndMinutes
import com.zoho.crm.analyticsstudio.zia.commons.getMonthAndDay
import com.zoho.crm.analyticsstudio.zia.commons.isThisWeek
import com.zoho.crm.analyticsstudio.zia.commons.isToday
import com.zoho.crm.analyticsstudio.zia.model.ZiaNotification
import com.zoho.crm.analyticsstudio.zia.viewholder.ZiaEmptyNotificationViewHolder
import com.zoho.crm.analyticsstudio.zia.viewholder.ZiaNotificationHeaderViewHolder
import com.zoho.crm.analyticsstudio.zia.viewholder.ZiaNotificationViewHolder

class ZiaNotificationAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This map keeps insertion order, so the key order is the order in which headers appear on
     * screen and in headerCellPositions.
     */
    private var notifications: LinkedHashMap<NotificationCategory, ArrayList<ZiaNotification>> =
        LinkedHashMap()
    /**
     * When false, every item sits in the UNKNOWN list and no header cells exist.
     */
    private var shouldShowHeaderTag = false
    /**
     * When true, the count is 1 and EMPTY_CELL is the only view type, whatever the map holds.
     */
    var isNotificationsEmpty = false

    var onNotificationClickListener: ((Long, String) -> Unit?)? = null

    /**
     * These are the adapter positions of header cells, in category order; entry i belongs to the
     * i-th key of notifications.
     */
    var headerCellPositions: ArrayList<Int> = ArrayList()

    var options: UIOptions = UIOptions()

    /**
     * These option bundles are handed to each holder at bind time, so changes appear on the next
     * bind.
     */
    class UIOptions {
        var notificationCellUIOptions = ZiaNotificationViewHolder.UIOptions()
        var emptyCellUIOptions = ZiaEmptyNotificationViewHolder.UIOptions()
        var headerUIOptions = ZiaNotificationHeaderViewHolder.UIOptions()
    }


    /**
     * Header positions are counted in input order, so they match the grouped layout only when each
     * category's notifications are consecutive in the input. Example: two today items followed by
     * one this-week item give a TODAY header at 0, items at 1 and 2, a THIS_WEEK header at 3 and
     * an item at 4, so headerCellPositions is [0, 3].
     */
    private fun processNotifications(notifications: ArrayList<ZiaNotification>): LinkedHashMap<NotificationCategory, ArrayList<ZiaNotification>> {
        val processedNotifications = LinkedHashMap<NotificationCategory, ArrayList<ZiaNotification>>()
        headerCellPositions = arrayListOf()

        if (shouldShowHeader(notifications)) {
            // Running adapter position, bumped once for each new header and once for each
            // notification.
            var index = 0
            for (notification in notifications) {
                val calendar = notification.date.getCalendarFromISO()
                if (calendar != null) {
                    // This is checked before isThisWeek, so a date that passes both lands in
                    // TODAY.
                    if (calendar.isToday()) {
                        if (!processedNotifications.containsKey(NotificationCategory.TODAY)) {
                            processedNotifications[NotificationCategory.TODAY] = arrayListOf()
                            headerCellPositions.add(index)
                            index += 1
                        }
                        // Today's items show a time of day; older ones show month and day.
                        notification.displayTime = calendar.getHoursAndMinutes()
                        processedNotifications[NotificationCategory.TODAY]!!.add(notification)
                    } else if (calendar.isThisWeek()) {
                        if (!processedNotifications.containsKey(NotificationCategory.THIS_WEEK)) {
                            processedNotifications[NotificationCategory.THIS_WEEK] = arrayListOf()
                            headerCellPositions.add(index)
                            index += 1
                        }
                        notification.displayTime = calendar.getMonthAndDay()
                        processedNotifications[NotificationCategory.THIS_WEEK]!!.add(notification)
                    } else {
                        if (!processedNotifications.containsKey(NotificationCategory.EARLIER)) {
                            processedNotifications[NotificationCategory.EARLIER] = arrayListOf()
                            headerCellPositions.add(index)
                            index += 1
                        }
                        notification.displayTime = calendar.getMonthAndDay()
                        processedNotifications[NotificationCategory.EARLIER]!!.add(notification)
                    }
                } else {
                    if (!processedNotifications.containsKey(NotificationCategory.EARLIER)) {
                        processedNotifications[NotificationCategory.EARLIER] = arrayListOf()
                        headerCellPositions.add(index)
                        index += 1
                    }
                    notification.displayTime = ""
                    processedNotifications[NotificationCategory.EARLIER]!!.add(notification)
                }
                index += 1
            }
        } else {
            // In flat mode there is one UNKNOWN bucket, no header positions and blank display
            // times.
            for (notification in notifications) {
                if (!processedNotifications.containsKey(NotificationCategory.UNKNOWN))
                    processedNotifications[NotificationCategory.UNKNOWN] = arrayListOf()
                notification.displayTime = ""
                processedNotifications[NotificationCategory.UNKNOWN]!!.add(notification)
            }
        }
        return processedNotifications
    }

    /**
     * A single unparsable date switches the whole list to flat mode, and the result is cached in
     * shouldShowHeaderTag.
     */
    private fun shouldShowHeader(notifications: ArrayList<ZiaNotification>): Boolean {
        for (notification in notifications) {
            if (notification.date.getCalendarFromISO() == null) {
                shouldShowHeaderTag = false
                return false
            }
        }

        shouldShowHeaderTag = true
        return true
    }

    /**
     * Example: TODAY with 2 items and THIS_WEEK with 3 gives 5 items + 2 headers = 7; in flat mode
     * the count is just the size of the UNKNOWN list.
     */
    override fun getItemCount(): Int {
        if (isNotificationsEmpty) {
            return 1
        } else {
            var count = 0
            for (category in notifications.keys) {
                count += notifications[category]!!.size
            }
            if (shouldShowHeaderTag)
                count += notifications.keys.size
            return count
        }
    }

    /**
     * EMPTY_CELL is checked first, so header positions left over after an empty list are ignored.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isNotificationsEmpty -> EMPTY_CELL
            headerCellPositions.contains(position) -> HEADER_CELL
            else -> NOTIFICATION_CELL
        }
    }

    // Maps an adapter position to a notification, skipping one header cell per category
    private fun getNotificationForPosition(position: Int): ZiaNotification? {
        var headerCount = 0
        var notificationCount = 0
        for (category in notifications.keys) {
            val notifications = notifications[category]!!
            headerCount += 1
            notificationCount += notifications.size
            // Trace with TODAY holding 2 items and THIS_WEEK holding 3, at position 4: the first
            // pass tests 2 > 3 and fails; the second has headerCount 2 and count 5, so 5 > 2 holds
            // and the index is 4 - 2 - (5 - 3) = 0, the first this-week item. Valid only for
            // notification positions.
            if (notificationCount > (position - headerCount)) {
                return notifications[position - headerCount - (notificationCount - notifications.size)]
            }
        }
        return null
    }

    private fun getSectionHeaderString(position: Int): String? {
        // A header's rank within headerCellPositions equals its category's rank among the map
        // keys, because both were built in the same loop.
        val headerPosition = headerCellPositions.indexOf(position)
        return notifications.keys.toList()[headerPosition].value
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because getItemViewType returns EMPTY_CELL for every position while the
        // flag is set.
        if (isNotificationsEmpty) {
            (holder as ZiaEmptyNotificationViewHolder).options = options.emptyCellUIOptions
            holder.setUIOptions()
        } else {
            when {
                holder is ZiaNotificationViewHolder -> {
                    bindNotificationCell(holder, position)
                }
                holder is ZiaNotificationHeaderViewHolder -> {
                    holder.textView.text = getSectionHeaderString(position)
                    holder.uiOptions = options.headerUIOptions
                    holder.setUIOptions()
                }
            }
        }
    }

    private fun bindNotificationCell(holder: ZiaNotificationViewHolder, currentIndex: Int) {
        holder.options = options.notificationCellUIOptions
        // Flat mode has no header cells, so the position indexes the UNKNOWN list directly.
        val notification = if (shouldShowHeaderTag)
            getNotificationForPosition(currentIndex)
        else
            notifications[NotificationCategory.UNKNOWN]!![currentIndex]
        holder.notification = notification
        // The listener captures this bound notification and is replaced on each bind as holders
        // are recycled.
        holder.itemView.setOnClickListener {
            holder.markAsRead()
            onNotificationClickListener?.invoke(notification!!.id, notification.title)
        }
        holder.setUIOptions()
        // Read state is reapplied from the model on every bind, since holders are reused across
        // positions.
        if (notification!!.isRead) {
            holder.markAsRead()
        } else {
            holder.markAsUnread()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than NOTIFICATION_CELL or EMPTY_CELL builds a header holder.
        return when (viewType) {
            NOTIFICATION_CELL -> {
                val itemBinding = ZiaNotificationBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    )
                )
                val nhView = itemBinding.root
                // Rounded card background whose radius comes from zia_notification_corner_radius;
                // no fill color is set here.
                val background = GradientDrawable()
                background.cornerRadius = parent.context.resources.getDimension(
                    R.dimen.zia_notification_corner_radius
                )
                nhView.background = background
                val holder = ZiaNotificationViewHolder(itemBinding)
                // A separate drawable for the indicator view, with the same radius and a fixed
                // blue fill.
                val backgroundRead = GradientDrawable()
                backgroundRead.cornerRadius = parent.context.resources.getDimension(
                    R.dimen.zia_notification_corner_radius
                )
                backgroundRead.setColor(Color.parseColor("#0458f3"))
                holder.indicatorView.background = backgroundRead
                holder
            }
            EMPTY_CELL -> {
                val itemBinding = ZiaEmptyNotificationBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    )
                )
                ZiaEmptyNotificationViewHolder(itemBinding)
            }
            else -> {
                val itemBinding = ZiaNotificationSectionBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    )
                )
                ZiaNotificationHeaderViewHolder(itemBinding)
            }
        }
    }

    fun setNotifications(notifications: ArrayList<ZiaNotification>) {
        // On empty input the map is cleared, but header positions and the header flag keep their
        // old values; the empty flag masks them.
        if (notifications.isEmpty()) this.notifications.clear()
        else
            this.notifications = processNotifications(notifications)
        isNotificationsEmpty = notifications.isEmpty()
        notifyDataSetChanged()
    }

    companion object {
        /**
         * View type ids, returned by getItemViewType and switched on in onCreateViewHolder.
         */
        const val NOTIFICATION_CELL = 0
        const val EMPTY_CELL = 1
        const val HEADER_CELL = 2
    }

    /**
     * value is the header text; UNKNOWN never shows, because flat mode has no header cells.
     */
    enum class NotificationCategory(var value: String) {
        TODAY("Today"),
        THIS_WEEK("This Week"),
        EARLIER("Earlier"),
        UNKNOWN("Unknown")
    }
}
