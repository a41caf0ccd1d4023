/*
 * Hosts the data-center picker sheet over a transparent window. When the user picks a login model,
 * it stores that model and its DC value in the IAMConfig builder and opens ChromeTabActivity with
 * the url_for extra this activity received. The sheet finishes this activity when dismissed,
 * because it is created without the web-view flag.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class BottomSheetHostActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Decor fitting is turned off just above, so this pads the decor view by the system bars'
        // top and bottom insets to keep content clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, sb.top, v.paddingRight, sb.bottom)
            insets
        }

        window.setBackgroundDrawableResource(android.R.color.transparent)

        // This is -1 when the extra is absent.
        val urlFor = intent.getIntExtra("com.zoho.accounts.url_for", -1)
        val chromeTabIntent = Intent(this, ChromeTabActivity::class.java)
        chromeTabIntent.putExtra("com.zoho.accounts.url_for", urlFor)

        val sheet = DCSwitchBottomSheet.newInstance(urlFor)
        sheet.setListener { selected ->
            val zdc = selected.getDc()
            IAMConfig.Builder.getBuilder().setDcValue(zdc.getDcValue())
            IAMConfig.Builder.getBuilder().setLoginModel(selected)
            chromeTabIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            ChromeTabUtil().startChromeTab(chromeTabIntent, this)
        }
        sheet.show(supportFragmentManager, "dc_switch_bottom_sheet")
    }
}
