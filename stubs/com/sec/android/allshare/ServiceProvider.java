/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: the connected
 * service.
 */
package com.sec.android.allshare;

public class ServiceProvider {
    private final DeviceFinder mDeviceFinder = new DeviceFinder();

    ServiceProvider() {
    }

    public DeviceFinder getDeviceFinder() {
        return mDeviceFinder;
    }
}
