// Stand-in for the AMap location SDK (com.amap.api.location): the settings of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean needAddress = true;
    boolean onceLocation;
    boolean mockEnable;
    long interval = 2000;

    /** Every provider's last fix is used whatever the mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** No Wi-Fi scan is made: the fix comes from the providers' last known locations. */
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    AMapLocationClientOption copy() {
        AMapLocationClientOption o = new AMapLocationClientOption();
        o.needAddress = needAddress;
        o.onceLocation = onceLocation;
        o.mockEnable = mockEnable;
        o.interval = interval;
        return o;
    }
}
