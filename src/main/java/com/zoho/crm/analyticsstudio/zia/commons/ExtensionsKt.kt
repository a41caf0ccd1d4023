/*
 * Shared helpers for the zia screens. ISO timestamps are parsed into Calendars, which the other
 * date helpers then format in the default locale or compare with the current day or week. Other
 * helpers open a URL in a browser, read the night-mode setting, launch blocks on the IO or main
 * dispatcher, and wrap a Hashtable as JSON.
 */
package com.zoho.crm.analyticsstudio.zia.commons

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.zoho.crm.analyticsstudio.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale

import org.json.JSONObject

// package-level extension functions

internal fun String.getCalendarFromISO(): Calendar? {
    // The time is read with its zone offset (+03:30, -05:00 or Z); a string that does not match the
    // pattern returns null.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
    // The Calendar uses the device's default zone but holds the parsed instant.
    return try {
        val date = dateFormat.parse(this)
        Calendar.getInstance().apply { date?.let { time = it } }
    } catch (e: ParseException) {
        null
    }
}

internal fun Calendar.getHoursAndMinutes(): String {
    // A new formatter is made on each call, since SimpleDateFormat is not thread-safe; "hh:mm a"
    // gives a 12-hour time with an AM/PM marker.
    val dateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
    return dateFormat.format(this.time)
}

internal fun Calendar.getMonthAndDay(): String {
    val dateFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
    return dateFormat.format(this.time)
}

/**
 * Returns true only when some activity resolves the VIEW intent; otherwise it shows a toast and
 * returns false.
 */
internal fun Context.intentToWebPage(url: String): Boolean {
    val myWebLink = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }
    return if (myWebLink.resolveActivity(packageManager) != null) {
        startActivity(myWebLink)
        true
    } else {
        Toast.makeText(
            this,
            R.string.zcrma_please_install_browser_to_navigate,
            Toast.LENGTH_LONG
        ).show()
        false
    }
}

/**
 * Only an explicit MODE_NIGHT_YES counts, so automatic or custom night modes return false, as does
 * a missing service.
 */
internal fun Context.isSystemInDarkMode(): Boolean {
    val uiModeManager = applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        ?: return false
    return uiModeManager.nightMode == UiModeManager.MODE_NIGHT_YES
}

/**
 * Week numbers follow the default locale's week rules, and the calendar year must match as well.
 */
internal fun Calendar.isThisWeek(): Boolean {
    val currentCalendar = Calendar.getInstance()
    return this[Calendar.WEEK_OF_YEAR] == currentCalendar[Calendar.WEEK_OF_YEAR]
            && this[Calendar.YEAR] == currentCalendar[Calendar.YEAR]
}

internal fun Calendar.isToday(): Boolean {
    val currentCalendar = Calendar.getInstance()
    return this[Calendar.DAY_OF_YEAR] == currentCalendar[Calendar.DAY_OF_YEAR]
            && this[Calendar.YEAR] == currentCalendar[Calendar.YEAR]
}

/**
 * Each call creates a fresh scope, so the launched block is not tied to any lifecycle and is not
 * cancelled with one.
 */
internal fun runOnIO(block: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        block.invoke()
    }
}

internal fun runOnMain(block: () -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        block.invoke()
    }
}

/**
 * The JSONObject is built from the table's current entries.
 */
internal fun Hashtable<String, Any>.toJson(): JSONObject {
    return JSONObject(this)
}
