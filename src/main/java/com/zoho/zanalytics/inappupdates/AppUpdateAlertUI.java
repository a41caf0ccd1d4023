/*
 * Holds the colors, icon resource and dismissible flag that style the update prompt, and parcels
 * them so the fragment can receive them through its arguments. The no-argument constructor fills
 * defaults from the library's color resources using the Context held by Singleton.instance, so
 * that Singleton must be set up before one is built. Copies rebuilt from a Parcel do not touch
 * that context.
 */
package com.zoho.zanalytics.inappupdates;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.zoho.zanalytics.Singleton;

public class AppUpdateAlertUI implements Parcelable {

    private int lightColor;
    private int blackColor;
    private int dimBlackColor;
    private int iconRes;
    private int themeColor;
    private int buttonTextColor;
    private boolean dismissible;


    private Context getAppContext(){
        Singleton singleton = Singleton.instance;
        return singleton.getContext();
    }

    /**
     * Resolves the drawable through the view's own context rather than the Singleton context.
     */
    public static void loadIcon(ImageView view, int iconRes) {
        view.setImageDrawable(view.getContext().getResources()
                .getDrawable(iconRes));
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getBlackColor() {
        return blackColor;
    }

    public int getDimBlackColor() {
        return dimBlackColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public static final Creator<AppUpdateAlertUI> CREATOR = new Creator<AppUpdateAlertUI>() {
        @Override
        public AppUpdateAlertUI createFromParcel(Parcel in) {
            return new AppUpdateAlertUI(in);
        }

        @Override
        public AppUpdateAlertUI[] newArray(int size) {
            return new AppUpdateAlertUI[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six ints and then one byte for the flag, 1 for true and 0 for false; the Parcel
        // constructor reads them back in the same order.
        dest.writeInt(lightColor);
        dest.writeInt(blackColor);
        dest.writeInt(dimBlackColor);
        dest.writeInt(iconRes);
        dest.writeInt(themeColor);
        dest.writeInt(buttonTextColor);
        dest.writeByte((byte) (dismissible ? 1 : 0));
    }

    protected AppUpdateAlertUI(Parcel in) {
        lightColor = in.readInt();
        blackColor = in.readInt();
        dimBlackColor = in.readInt();
        iconRes = in.readInt();
        themeColor = in.readInt();
        buttonTextColor = in.readInt();
        dismissible = in.readByte() != 0;
    }

    public AppUpdateAlertUI() {
        // lightColor and buttonTextColor both come from the same za_app_update_wite resource, and
        // dismissible defaults to true.
        lightColor = getAppContext().getResources().getColor(R.color.za_app_update_wite);
        blackColor = getAppContext().getResources().getColor(R.color.za_app_update_black);
        dimBlackColor = getAppContext().getResources().getColor(R.color.za_app_update_70_black);
        themeColor = getAppContext().getResources().getColor(R.color.za_app_update_version_alert_theme);
        buttonTextColor = getAppContext().getResources().getColor(R.color.za_app_update_wite);
        iconRes = R.drawable.ic_version_alert;
        dismissible = true;
    }
}
