/*
 * Shows an app update prompt as a dialog and turns the user's choice into broadcasts, preference
 * updates and tracked actions. q0 reads the arguments bundle: the AppUpdateAlertData, an optional
 * AppUpdateAlertUI (a default one is built when absent) and a force-update flag. onCreateView
 * fills a VersionAlertBinding from these and wires three buttons. Each button handler calls F1 and
 * then E0("appUpdateAlert", 1) on o1().I(), tracks its action through Executors.trackAction, and
 * broadcasts an AppUpdateAlertEvents value. The update button either starts a Play Core in-app
 * update or opens a store or custom URL.
 */
package com.zoho.zanalytics.inappupdates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.zoho.zanalytics.inappupdates.databinding.VersionAlertBinding;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUpdateAlertFragment extends DialogFragment {

    private AppUpdateAlertData alertData;
    private AppUpdateAlertUI alertUi;
    /**
     * When true, the update button goes through launchInAppUpdate instead of opening a URL.
     */
    private boolean isForceUpdate = false;
    /**
     * When this is still null at launch time, launchInAppUpdate asks the AppUpdateManager for
     * fresh info.
     */
    private AppUpdateInfo appUpdateInfo = null;

    /**
     * All three broadcast helpers use the same action string. Events travel under the "event"
     * extra, while completion uses a separate boolean "onCompleted" extra.
     */
    private void sendEvent(AppUpdateAlertEvents event){
        Intent broadcastIntent = new Intent("com.zoho.zanalytics.inappupdates.listener");
        broadcastIntent.putExtra("event", event);
        o1().sendBroadcast(broadcastIntent);
    }

    private void sendEvent(FragmentActivity activity, AppUpdateAlertEvents event){
        Intent broadcastIntent = new Intent("com.zoho.zanalytics.inappupdates.listener");
        broadcastIntent.putExtra("event", event);
        activity.sendBroadcast(broadcastIntent);
    }

    /**
     * Sent after ignore and after opening a store or URL, but not after later and not after
     * starting the in-app update flow.
     */
    private void sendCompletedBroadcast(){
        Intent broadcastIntent = new Intent("com.zoho.zanalytics.inappupdates.listener");
        broadcastIntent.putExtra("onCompleted", true);
        o1().sendBroadcast(broadcastIntent);
    }

    /**
     * Starts the Play Core flow with update type 1 and request code 601, the code the result
     * carries back in onActivityResult. With cached info the flow starts at once, and any
     * exception propagates to the caller. Otherwise the info is fetched first; if the task's d()
     * check is false or the start throws, CRITERIA_FOR_IMPRESSION_FAILED_EVENT is broadcast
     * instead. "impression" is tracked only after a start call returns.
     */
    private void launchInAppUpdate() throws IntentSender.SendIntentException {
        final FragmentActivity activity = o1();
        final AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        if (appUpdateInfo!=null){
            manager.startUpdateFlowForResult(appUpdateInfo, 1, activity, 601);
            Executors.trackAction(alertData.getTitle(), "impression");
        }else {
            manager.getAppUpdateInfo().addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
                @Override
                public void onComplete(Task<AppUpdateInfo> task) {
                    try {
                        if(task.d()){
                            manager.startUpdateFlowForResult(task.getResult(),
                                    1, activity, 601);
                            Executors.trackAction(alertData.getTitle(), "impression");
                        }else {
                            sendEvent(activity, AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                        }
                    }catch (Exception ignore){
                        sendEvent(activity, AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);

                    }
                }
            });
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must run before the dialog gets its content, so it is done here as the
        // dialog is created.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog.getWindow()!=null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void N0() {
        super.N0();
        Dialog dialog = I1();
        if (dialog != null && dialog.getWindow()!=null) {
            // For example, on a screen 1080 pixels wide the dialog becomes 972 pixels wide; the
            // height wraps the content, and the default window background is replaced with a
            // transparent one.
            int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.90);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            o1().I().E0("appUpdateAlert", 1);
        }catch (Exception ignore){}
        super.onDismiss(dialog);
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        if (A() != null) {
            // Each key is optional, but onCreateView reads alertData directly, so callers must
            // supply "versionAlertData".
            if (A().containsKey("versionAlertData")) {
                alertData = A().getParcelable("versionAlertData");
            }
            if (A().containsKey("alertUi")) {
                alertUi = A().getParcelable("alertUi");
            } else {
                alertUi = new AppUpdateAlertUI();
            }
            if (A().containsKey("isAndroidForceUpdate")) {
                isForceUpdate = A().getBoolean("isAndroidForceUpdate");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VersionAlertBinding binding = VersionAlertBinding.inflate(inflater, container, false);
        binding.updateButton.setText(alertData.getUpdateButtonText());
        binding.laterButton.setText(alertData.getLaterButtonText());
        binding.ignoreButton.setText(alertData.getIgnoreButtonText());
        // URL decoding turns "+" into a space and percent escapes into characters; both
        // description and subtitle must be non-null here.
        binding.descriptionText.setText(URLDecoder.decode(alertData.getDescription()));
        binding.subtitleText.setText(URLDecoder.decode(alertData.getSubtitle()));
        // The cast requires the update button's background to be a GradientDrawable; its fill is
        // replaced with the theme color.
        GradientDrawable updateButtonBg = (GradientDrawable) binding.updateButton.getBackground();
        updateButtonBg.setColor(alertUi.getThemeColor());
        // Type "2" hides only ignore; type "3" also hides later, leaving update as the only
        // choice. Matching ignores case, and updateType must be non-null.
        if (alertData.getUpdateType().equalsIgnoreCase("2")){
            binding.ignoreButton.setVisibility(View.GONE);
        }
        if (alertData.getUpdateType().equalsIgnoreCase("3")){
            binding.ignoreButton.setVisibility(View.GONE);
            binding.laterButton.setVisibility(View.GONE);
        }

        binding.setUi(alertUi);
        binding.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F1();
                o1().I().E0("appUpdateAlert", 1);
                PrefWrapper.setBoolean(true, "is_appupdate_cancelled");
                Executors.trackAction(alertData.getTitle(), "ignore");
                sendEvent(AppUpdateAlertEvents.ZA_IGNORE_EVENT);
                sendCompletedBroadcast();
            }
        });
        binding.laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F1();
                o1().I().E0("appUpdateAlert", 1);
                // A fixed dd/MM/yyyy pattern with Locale.US keeps the stored date format the same
                // whatever the device locale is.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                String date = sdf.format(new Date());
                PrefWrapper.setString(o1(), "appupdate_popup_last_show_date", date, "JProxyHandsetId");
                // Each tap adds one to the stored remind-me count, so a stored 2 becomes 3.
                PrefWrapper.setInt(PrefWrapper.getInt("appupdate_remind_me_clicks") + 1, "appupdate_remind_me_clicks");
                Executors.trackAction(alertData.getTitle(), "later");
                sendEvent(AppUpdateAlertEvents.ZA_REMIND_ME_LATER_EVENT);
            }
        });
        binding.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F1();
                o1().I().E0("appUpdateAlert", 1);
                Executors.trackAction(alertData.getTitle(), "download");
                sendEvent(AppUpdateAlertEvents.ZA_UPDATE_EVENT);
                try {
                    // Tracking and the update event have already been sent before this branch
                    // runs, and any exception from the launch or from opening a URL is swallowed.
                    if (isForceUpdate){
                        launchInAppUpdate();
                    }
                    else if (alertData.getUrl() == null || alertData.getUrl().isEmpty()){
                        AppUpdateAlert.openStore(o1());
                        sendCompletedBroadcast();
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(alertData.getUrl()));
                        o1().startActivity(intent);
                        sendCompletedBroadcast();
                    }
                }catch (Exception ignore){}
            }
        });
        return binding.getRoot();
    }
}
