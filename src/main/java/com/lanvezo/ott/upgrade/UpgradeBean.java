/*
 * Carries one upgrade offer: whether it is forced, the latest and required versions, the release
 * notes and the APK URL. UpdateDialog reads it for its title, notes, button behaviour and
 * download. It implements Parcelable, writing and reading its five fields in one fixed order so it
 * can travel inside Android parcels.
 */
package com.lanvezo.ott.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeBean implements Parcelable {

    /**
     * 是否强制升级
     */
    public boolean isForce = false;
    /**
     * 最新的版本值
     */
    public String lastVersion;
    /**
     * 要求的版本值
     */
    public String requireVersion;
    /**
     * 版本更新说明
     */
    public String info;
    /**
     * APK下载地址
     */
    public String download;

    /**
     * Sets only the download URL; isForce stays false and the other strings stay null until their
     * setters run.
     */
    public UpgradeBean(String download) {
        this.download = download;
    }

    public String getDownload() {
        return download;
    }

    public String getInfo() {
        return info;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getRequireVersion() {
        return requireVersion;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setRequireVersion(String requireVersion) {
        this.requireVersion = requireVersion;
    }

    @Override
    public String toString() {
        return "UpgradeBean{" +
                "isForce=" + isForce +
                ", lastVersion='" + lastVersion + '\'' +
                ", requireVersion='" + requireVersion + '\'' +
                ", info='" + info + '\'' +
                ", download='" + download + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a single byte, 1 or 0, and the Parcel constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.isForce ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastVersion);
        dest.writeString(this.requireVersion);
        dest.writeString(this.info);
        dest.writeString(this.download);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; if one order changes, the
     * other must change to match or values land in the wrong fields.
     */
    public UpgradeBean(Parcel in) {
        this.isForce = in.readByte() != 0;
        this.lastVersion = in.readString();
        this.requireVersion = in.readString();
        this.info = in.readString();
        this.download = in.readString();
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<UpgradeBean> CREATOR = new Creator<UpgradeBean>() {
        @Override
        public UpgradeBean createFromParcel(Parcel source) {
            return new UpgradeBean(source);
        }

        @Override
        public UpgradeBean[] newArray(int size) {
            return new UpgradeBean[size];
        }
    };
}
