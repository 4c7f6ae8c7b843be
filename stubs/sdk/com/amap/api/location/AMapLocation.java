// Stand-in for the AMap location SDK (com.amap.api.location): one location result; error code 0 with the
// fix and its city, or a non-zero code with an error text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String city;

    AMapLocation(Location fix, String city) {
        super(fix);
        this.city = city;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }
}
