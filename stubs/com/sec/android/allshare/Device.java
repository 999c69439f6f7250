/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: one function
 * of a TV on the network.
 */
package com.sec.android.allshare;

public abstract class Device {

    public enum DeviceType {
        DEVICE_IMAGEVIEWER,
        DEVICE_AVPLAYER
    }

    private final String mID;
    private final String mName;
    private final String mModelName;
    private final String mIPAddress;

    protected Device(String id, String name, String modelName, String ipAddress) {
        mID = id;
        mName = name;
        mModelName = modelName;
        mIPAddress = ipAddress;
    }

    public String getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getIPAddress() {
        return mIPAddress;
    }
}
