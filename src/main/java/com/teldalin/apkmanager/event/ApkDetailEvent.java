/*
 * Event object carrying one APKInfo; the value can be replaced after construction through its
 * setter.
 */
package com.teldalin.apkmanager.event;

import com.teldalin.apkmanager.entity.APKInfo;

public class ApkDetailEvent {

    private APKInfo apkInfo;

    public ApkDetailEvent(APKInfo info) {
        apkInfo = info;
    }

    public APKInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(APKInfo apkInfo) {
        this.apkInfo = apkInfo;
    }
}
