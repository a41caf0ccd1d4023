/*
 * Carries a title, store URL, message, button text and an int code as a Parcelable, filled through
 * setters inside this package.
 */
package com.zoho.zanalytics.inappupdates;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateNotSupportedFallbackData implements Parcelable {

    private String title;
    private String storeUrl;
    private String message;
    private String buttonText;
    private int code;

    /**
     * Package-private, so outside this package instances come only from a Parcel through CREATOR.
     */
    AppUpdateNotSupportedFallbackData() {}

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<AppUpdateNotSupportedFallbackData> CREATOR = new Creator<AppUpdateNotSupportedFallbackData>() {
        @Override
        public AppUpdateNotSupportedFallbackData createFromParcel(Parcel in) {
            return new AppUpdateNotSupportedFallbackData(in);
        }

        @Override
        public AppUpdateNotSupportedFallbackData[] newArray(int size) {
            return new AppUpdateNotSupportedFallbackData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int code is written between message and buttonText, and the Parcel constructor reads
        // it at that same position; moving either side would swap values between fields.
        dest.writeString(title);
        dest.writeString(storeUrl);
        dest.writeString(message);
        dest.writeInt(code);
        dest.writeString(buttonText);
    }

    protected AppUpdateNotSupportedFallbackData(Parcel in) {
        title = in.readString();
        storeUrl = in.readString();
        message = in.readString();
        code = in.readInt();
        buttonText = in.readString();
    }
}
