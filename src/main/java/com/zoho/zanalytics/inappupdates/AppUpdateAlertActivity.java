/*
 * Hosts an AppUpdateAlert, creating it in onCreate with the saved state and forwarding the
 * activity's result, resume, destroy and save-state callbacks to it. Every forwarding method needs
 * onCreate to have run first, because alert is null until then.
 */
package com.zoho.zanalytics.inappupdates;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppUpdateAlertActivity extends AppCompatActivity {
    public AppUpdateAlert alert = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        alert.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alert = new AppUpdateAlert(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alert.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        alert.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        alert.onSaveInstanceState(outState);
    }
}
