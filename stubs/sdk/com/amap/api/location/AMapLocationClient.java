// Stand-in for the AMap location SDK (com.amap.api.location): locates through Android's own LocationManager
// (the newest last known fix of any enabled provider) and Geocoder (the city of that fix), off the main
// thread, and delivers the result to the listener on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final int ERROR_NO_CITY = 14;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The option is ignored, unlike the AMap SDK, which applies its mode, interval and
     * once-location settings; here each startLocation call yields exactly one result.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = findLocation();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    /**
     * Unlike the AMap SDK, which takes a fresh fix through its own positioning service, this reads
     * only cached last-known fixes and fails with code 13 when none exists.
     */
    private AMapLocation findLocation() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix == null) {
                        continue;
                    }
                    if (best == null || fix.getTime() > best.getTime()) {
                        best = fix;
                    }
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(ERROR_NO_FIX, "定位失败，没有可用的位置信息");
        }
        String city = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    city = addresses.get(0).getLocality();
                }
            } catch (IOException | IllegalArgumentException e) {
                return new AMapLocation(ERROR_NO_CITY, "无法获取所在城市：" + e.getMessage());
            }
        }
        if (city == null || city.trim().isEmpty()) {
            return new AMapLocation(ERROR_NO_CITY, "无法获取所在城市");
        }
        return new AMapLocation(best, city);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
