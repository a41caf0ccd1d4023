/*
 * Holds the text and settings of one app update prompt and carries them between components as a
 * Parcelable. Fields are filled through setters, written by writeToParcel and read back by the
 * Parcel constructor. Both must keep the same order of eleven strings followed by two ints, or
 * values land in the wrong fields. The three button labels start as empty strings, the other
 * strings start as null, and both ints start at zero.
 */
package com.zoho.zanalytics.inappupdates;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateAlertData implements Parcelable {

    private String title = null;
    private String storeUrl = null;
    private String subtitle = null;
    private String description = null;
    private String changeLog = null;
    private String laterButtonText = "";
    private String updateButtonText = "";
    private String ignoreButtonText = "";
    private String url = null;
    /**
     * The fragment compares this against "2", which hides the ignore button, and "3", which hides
     * both the ignore and later buttons.
     */
    private String updateType = null;
    private String versionCode = null;
    private int maxShowCount = 0;

    /**
     * Package-private, so instances are built inside this package and filled through the setters.
     */
    AppUpdateAlertData() {}

    public int getPriority() {
        return priority;
    }

    private int priority = 0;

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getIgnoreButtonText() {
        return ignoreButtonText;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getLaterButtonText() {
        return laterButtonText;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateButtonText() {
        return updateButtonText;
    }


    /**
     * Android uses CREATOR to rebuild instances from a Parcel; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<AppUpdateAlertData> CREATOR = new Creator<AppUpdateAlertData>() {
        @Override
        public AppUpdateAlertData createFromParcel(Parcel in) {
            return new AppUpdateAlertData(in);
        }

        @Override
        public AppUpdateAlertData[] newArray(int size) {
            return new AppUpdateAlertData[size];
        }
    };

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateButtonText(String updateButtonText) {
        this.updateButtonText = updateButtonText;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setIgnoreButtonText(String ignoreButtonText) {
        this.ignoreButtonText = ignoreButtonText;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setLaterButtonText(String laterButtonText) {
        this.laterButtonText = laterButtonText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Note that changeLog
        // and url come after versionCode, not next to the other text fields.
        dest.writeString(title);
        dest.writeString(storeUrl);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(laterButtonText);
        dest.writeString(updateButtonText);
        dest.writeString(ignoreButtonText);
        dest.writeString(updateType);
        dest.writeString(versionCode);
        dest.writeString(changeLog);
        dest.writeString(url);
        dest.writeInt(maxShowCount);
        dest.writeInt(priority);
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a string that was written as
     * null reads back as null.
     */
    protected AppUpdateAlertData(Parcel in) {
        title = in.readString();
        storeUrl = in.readString();
        subtitle = in.readString();
        description = in.readString();
        laterButtonText = in.readString();
        updateButtonText = in.readString();
        ignoreButtonText = in.readString();
        updateType = in.readString();
        versionCode = in.readString();
        changeLog = in.readString();
        url = in.readString();
        maxShowCount = in.readInt();
        priority = in.readInt();
    }
}
