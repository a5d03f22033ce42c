/*
 * Holds the metadata of one APK and lets it pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and CREATOR
 * rebuilds instances through that constructor. The icon is not written, so an instance read back
 * from a parcel has a null apkIcon. Four fields carry APKInfoFieldMethod, which pairs a key string
 * with the name of the getter for that field.
 */
package com.teldalin.apkmanager.entity;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.teldalin.apkmanager.annotation.APKInfoFieldMethod;

public class APKInfo implements Parcelable {
    private String apkName;
    private Drawable apkIcon;
    private PackageInfo packageInfo;
    /**
     * The methodName values are plain strings, so renaming a getter such as getApkSignature does
     * not update them and they must be changed by hand.
     */
    @APKInfoFieldMethod(fieldName = "apk_signature", methodName = "getApkSignature")
    private String apkSignature;
    private String versionName;
    private int versionCode;
    @APKInfoFieldMethod(fieldName = "apk_package", methodName = "getApkPackage")
    private String apkPackage;
    private String apkPath;
    @APKInfoFieldMethod(fieldName = "apk_lasttime", methodName = "getApkLastTime")
    private String apkLastTime;
    @APKInfoFieldMethod(fieldName = "apk_size", methodName = "getApkSize")
    private String apkSize;
    private long apkSizeLong;

    /**
     * Public and outside the getter/setter set; AllApkFragment fills it on a blank placeholder
     * item to carry the header text of its list.
     */
    public String listDesc;
    @APKInfoFieldMethod(fieldName = "apk_sha1", methodName = "getSha1")
    private String sha1;

    public static final Creator<APKInfo> CREATOR = new Creator<APKInfo>() {
        @Override
        public APKInfo createFromParcel(Parcel in) {
            return new APKInfo(in);
        }

        @Override
        public APKInfo[] newArray(int size) {
            return new APKInfo[size];
        }
    };

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkLastTime() {
        return apkLastTime;
    }

    public void setApkLastTime(String apkLastTime) {
        this.apkLastTime = apkLastTime;
    }


    public Drawable getApkIcon() {
        return apkIcon;
    }

    public void setApkIcon(Drawable apkIcon) {
        this.apkIcon = apkIcon;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getApkSignature() {
        return apkSignature;
    }

    public void setApkSignature(String apkSignature) {
        this.apkSignature = apkSignature;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkPackage() {
        return apkPackage;
    }

    public void setApkPackage(String apkPackage) {
        this.apkPackage = apkPackage;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public long getApkSizeLong() {
        return apkSizeLong;
    }

    public void setApkSizeLong(long apkSizeLong) {
        this.apkSizeLong = apkSizeLong;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public APKInfo() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; adding or moving a field in only one of
     * the two shifts every later value and can misread ints and longs as strings.
     */
    protected APKInfo(Parcel in) {
        apkName = in.readString();
        apkSignature = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        apkPackage = in.readString();
        apkPath = in.readString();
        // PackageInfo is itself Parcelable and needs a class loader to be rebuilt, so the loader
        // of the framework class is passed.
        packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        apkLastTime = in.readString();
        apkSize = in.readString();
        apkSizeLong = in.readLong();
        listDesc = in.readString();
        sha1 = in.readString();
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkName);
        dest.writeString(apkSignature);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(apkPackage);
        dest.writeString(apkPath);
        // flags are passed on so the nested PackageInfo is written with the same write context as
        // this object.
        dest.writeParcelable(packageInfo, flags);
        dest.writeString(apkLastTime);
        dest.writeString(apkSize);
        dest.writeLong(apkSizeLong);
        dest.writeString(listDesc);
        dest.writeString(sha1);
    }
}
