package com.zenrelia.mobile.main;

public final class AppInfo {
    private String appKey;
    private String appName;
    private String version;
    private String vendor;
    private String locale;

    public final String getAppKey() {
        return this.appKey;
    }

    public final void setAppKey(final String appKey) {
        this.appKey = appKey;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final void setAppName(final String appName) {
        this.appName = appName;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(final String version) {
        this.version = version;
    }

    public final String getVendor() {
        return this.vendor;
    }

    public final void setVendor(final String vendor) {
        this.vendor = vendor;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final void setLocale(final String locale) {
        this.locale = locale;
    }
}
