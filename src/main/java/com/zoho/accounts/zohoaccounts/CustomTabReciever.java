/*
 * Handles the broadcast in one of two ways. If the "feedback" extra is true, it reports
 * user_feedback to the SDK callback when one is registered. Otherwise it flips the custom-tab
 * toggle and relaunches ChromeTabActivity through ChromeTabUtil.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomTabReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ChromeTabActivity.class);
        if (intent.getBooleanExtra("feedback",false))
        {
            if(IAMOAuth2SDK.getCallback()!=null)
            {
                IAMOAuth2SDK.getCallback().onFailure(IAMErrorCodes.user_feedback);
            }
        }
        else {
            IAMConfig.Builder.getBuilder().setCustomTabToggled(!IAMConfig.getInstance().isCustomTabToggled());

            // A receiver's context is not an activity, so NEW_TASK is needed to start one from
            // here. CLEAR_TOP brings back an existing ChromeTabActivity instead of stacking
            // another.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ChromeTabUtil chromeTabUtil = new ChromeTabUtil();
            chromeTabUtil.launch(i,context);
        }
    }
}
