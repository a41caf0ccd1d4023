package com.zoho.crm.charts.zcrmvtable.utils

import android.widget.TextView

/** Text checks the tables use to decide whether a cell shows its full text. */
class ZTableUtils {
    companion object {
        /** Whether the text view cut its text short with an ellipsis. */
        @JvmStatic
        fun isEllipsed(textView: TextView): Boolean {
            val layout = textView.layout ?: return false
            return (0 until layout.lineCount).any { layout.getEllipsisCount(it) > 0 }
        }

        @JvmName("isEllipsedExtension")
        fun TextView.isEllipsed(): Boolean = isEllipsed(this)

        /** Whether the text needs more room than the view gives it. */
        @JvmStatic
        fun isTextTruncated(textView: TextView): Boolean {
            val available = textView.width - textView.paddingLeft - textView.paddingRight
            return available > 0 && textView.paint.measureText(textView.text.toString()) > available || isEllipsed(textView)
        }
    }
}
