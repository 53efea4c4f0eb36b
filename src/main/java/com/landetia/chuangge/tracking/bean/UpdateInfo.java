/*
 * Holds a version code, version name, introduction text and download URL as strings, with no
 * parsing of its own.
 */
package com.landetia.chuangge.tracking.bean;

public class UpdateInfo {

    /**
     * The code is text, so comparing versions numerically requires parsing it first.
     */
    private String versionCode;
    private String versionName;
    private String introduction;
    private String versionDownUrl;

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Accessor names differ from field names here and at getVersionUrl, so anything that maps by
     * field sees "introduction" and "versionDownUrl".
     */
    public String getVersionIntroduction() {
        return introduction;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionUrl() {
        return versionDownUrl;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionUrl(String versionDownUrl) {
        this.versionDownUrl = versionDownUrl;
    }
}
