/*
 * Provides account helpers on BaseActivity: sign-out, wiping locally stored data, and restarting
 * the app. logout asks the sign-in SDK to end the session through a listener. On the success path
 * it clears the SDK client's cache, then clearAppCache wipes databases, preferences and the
 * analytics library cache, and finally the login screen is started. The two alert helpers show a
 * message and call logout when the alert's action fires. onComplete, when given, is invoked on the
 * sign-out failure path, on a cache-clear error, and after navigating to login.
 */
package com.zoho.crm.analyticsstudio.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.crm.analyticsstudio.common.UIUtilitiesKt;
import com.zoho.crm.analyticsstudio.controller.AnalyticsLibraryManager;
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger;
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper;
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ProfilePhotoDBHelper;
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager;
import com.zoho.crm.analyticsstudio.view.base.BaseActivity;
import com.zoho.crm.analyticsstudio.view.login.LoginActivity;
import com.zoho.crm.sdk.android.api.handler.CompletionTask;
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient;
import com.zoho.crm.sdk.android.exception.ZCRMException;
import com.zoho.zanalytics.ZAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/*
 * Extensions Utilities
*/

public final class ExtensionsKt {

  /**
   * Restarts the app by building a task-restarting intent from the launch activity component of
   * this package and starting it from the application context.
   */
  public static final void restartActivity(BaseActivity $this$restartActivity) {
    Context applicationContext = $this$restartActivity.getApplicationContext();
    PackageManager packageManager = applicationContext.getPackageManager();
    Intent launchIntent = null;
    if (packageManager != null)
    {
      Context context = $this$restartActivity.getApplicationContext();
      String packageName = context.getPackageName();
      launchIntent = packageManager.getLaunchIntentForPackage(packageName);
    }
    Intent mStartActivity = Intent.makeRestartActivityTask(launchIntent.getComponent());
    $this$restartActivity.getApplicationContext().startActivity(mStartActivity);
  }

  public static final void logout(BaseActivity $this$logout, final Function0<Unit> onComplete) {
    IAMOAuth2SDK iamSDKClient = IAMOAuth2SDK.getInstance($this$logout);
    UserData data = iamSDKClient.B();
    // The analytics library chain runs with the user's e() value only when a user record is
    // returned; with null, that step is skipped and sign-out still proceeds.
    if (data != null)
    {
      ZAnalytics.j().d(data.e()).c();
    }

   // Local listener that captures the activity and onComplete; its a() and b() callbacks are
   // handed to the SDK's logout call at the end of this method.
   class LogoutListener implements IAMOAuth2SDK.OnLogoutListener {
     LogoutListener() {
     }

     // logout failed
     @Override
     public void a() {
       AnalyticsLogger.INSTANCE.logInfo("Logout Failed.");
       Activity activity = $this$logout;
       // The strings are resolved from the activity itself, which must still be alive for the
       // alert to show.
       String title = activity.getString(com.zoho.crm.analyticsstudio.R.string.logoutFailedTitle);
       String message = $this$logout.getString(com.zoho.crm.analyticsstudio.R.string.logoutFailedMsg);
       UIUtilitiesKt.showAlert$default(activity, title, message, null, 8, null);
       Function0<Unit> callback = onComplete;
       if (callback != null)
       {
         callback.invoke();
       }
     }

     // logout succeeded: clear the CRM SDK cache, then the app cache, and go back to login
     @Override
     public void b() {

       // Cache clearing starts only when the listener reaches b(), and its result comes back
       // through the CompletionTask below.
       ZCRMSDKClient.Companion clientCompanion = ZCRMSDKClient.Companion;
       Context context = $this$logout.getApplicationContext();
       CompletionTask task;
       task = new CompletionTask() {
         @Override
         public void a(ZCRMException exception) {
           AnalyticsLogger.INSTANCE.logException(exception);
           Function0<Unit> callback = onComplete;
           if (callback != null)
           {
             callback.invoke();
           }
         }

         @Override
         public void b() {

           AnalyticsLogger.INSTANCE.logInfo("CRM SDK Cache clear successfully.");
           // Local data is wiped before LoginActivity is started, so the login screen starts after
           // the databases and preferences have already been cleared.
           ExtensionsKt.clearAppCache($this$logout);
           Intent intent = new Intent($this$logout.getApplicationContext(), LoginActivity.class);
           intent.addFlags(268468224);
           ContextCompat.startActivity($this$logout.getApplicationContext(), intent, null);
           // Uses no enter animation and zoom_out as the exit animation for the activity being
           // left.
           $this$logout.overridePendingTransition(0, com.zoho.crm.analyticsstudio.R.anim.zoom_out);
           Function0<Unit> callback = onComplete;
           if (callback != null)
           {
             callback.invoke();
           }
         }
       };
       clientCompanion.b(context).m(task);
     }
   }

   // Sign-out starts here; none of the listener code above runs until the SDK calls back into it.
   iamSDKClient.a0(new LogoutListener());
 }

  public static final void showLoginFailedAndLogout(final BaseActivity $this$showLoginFailedAndLogout) {
    String msg = $this$showLoginFailedAndLogout.getString(com.zoho.crm.analyticsstudio.R.string.loginFailed);
    String desc = $this$showLoginFailedAndLogout.getString(com.zoho.crm.analyticsstudio.R.string.userDeactivated);
    // Wraps logout as a no-argument callback for showAlert; invoke returns Unit as the function
    // interface requires.
    class LoginFailedLogoutAction extends Lambda implements Function0 {
      LoginFailedLogoutAction() {
        super(0);
      }

      public final void execute() {
        // Calls the mask overload with mask 1, so logout runs without an onComplete callback.
        ExtensionsKt.logout($this$showLoginFailedAndLogout, null, 1, null);
      }

      @Override
      public Object invoke() {
        execute();
        return Unit.INSTANCE;
      }
    }

    UIUtilitiesKt.showAlert($this$showLoginFailedAndLogout, msg, desc, new LoginFailedLogoutAction());
  }

  public static final void showSessionExpiredAlertAndLogout(final BaseActivity $this$showSessionExpiredAlertAndLogout) {
    String msg = $this$showSessionExpiredAlertAndLogout.getString(com.zoho.crm.analyticsstudio.R.string.sessionExpired);
    String desc = $this$showSessionExpiredAlertAndLogout.getString(com.zoho.crm.analyticsstudio.R.string.tryLoginAfterSometime);
    class SessionExpiredLogoutAction extends Lambda implements Function0 {
      SessionExpiredLogoutAction() {
        super(0);
      }

      public final void execute() {
         // Uses the application context to get the SDK instance, unlike logout, which passes the
         // activity.
         Context context = $this$showSessionExpiredAlertAndLogout.getApplicationContext();
         IAMOAuth2SDK iamSDKClient = IAMOAuth2SDK.getInstance(context);
         UserData data = iamSDKClient.B();
         if(data != null) {
            ZAnalytics.j().d(data.e()).c();
         }

         ExtensionsKt.logout($this$showSessionExpiredAlertAndLogout, null, 1, null);
      }

      @Override
      public Object invoke() {
        execute();
        return Unit.INSTANCE;
      }
    }

    UIUtilitiesKt.showAlert($this$showSessionExpiredAlertAndLogout, msg, desc, new SessionExpiredLogoutAction());
  }


  /**
   * Overload driven by a bit mask. When the lowest bit is set, the passed onComplete is discarded
   * and null is used, so mask 1 with any callback behaves as logout(activity, null). marker is
   * never read.
   */
  public static void logout(BaseActivity activity, Function0 onComplete, int mask, Object marker){
    if ((mask & 1) != 0) {
      onComplete = null;
    }
    logout(activity, onComplete);
  }

  /**
   * Wipes local state in sequence: both database helpers, three named preference files, the user,
   * org and app preference sets, then the analytics library's cache. Each preference clear uses
   * apply(), so in-memory values are cleared at once while the disk write happens in the
   * background.
   */
  public static final void clearAppCache(BaseActivity $this$clearAppCache) {
    ProfilePhotoDBHelper.Companion.getInstance($this$clearAppCache).clearAllData();
    CRMFeaturesDBHelper.Companion.getInstance($this$clearAppCache).clearAllData();
    $this$clearAppCache.getSharedPreferences("localePref", Context.MODE_PRIVATE).edit().clear().apply();
    $this$clearAppCache.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().clear().apply();
    $this$clearAppCache.getSharedPreferences("languagePref", Context.MODE_PRIVATE).edit().clear().apply();
    AppPreferenceManager.INSTANCE.clearUserPreferences($this$clearAppCache);
    AppPreferenceManager.INSTANCE.clearOrgPreferences($this$clearAppCache);
    AppPreferenceManager.INSTANCE.clearAppPreferences($this$clearAppCache);
    AnalyticsLibraryManager.Companion libraryManager = AnalyticsLibraryManager.Companion;
    Context applicationContext = $this$clearAppCache.getApplicationContext();
    libraryManager.getInstance(applicationContext).clearCache();
    AnalyticsLogger.INSTANCE.logInfo("CRM SDK Cache clear successfully.");
  }

}
