/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: finds the TVs.
 * They are named in the setting allshare.devices, separated by commas; each one offers an image
 * viewer and an AV player under one ID, at an address on this machine's loopback; the two share
 * the TV's one screen.
 */
package com.sec.android.allshare;

import android.os.Handler;
import android.os.Looper;

import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.ImageViewer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DeviceFinder {

    public interface IDeviceFinderEventListener {
        void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR err);

        void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR err);
    }

    private static final String INTERFACE = "lo";
    private static final String MODEL_NAME = "Stand-in TV";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Device.DeviceType, Map<String, Device>> mDevices = new EnumMap<>(Device.DeviceType.class);
    private final Map<Device.DeviceType, IDeviceFinderEventListener> mListeners = new EnumMap<>(Device.DeviceType.class);
    private int mAddressCount;

    DeviceFinder() {
        for (Device.DeviceType type : Device.DeviceType.values()) {
            mDevices.put(type, new LinkedHashMap<>());
        }
        refresh();
    }

    public ArrayList<Device> getDevices(Device.DeviceType type) {
        return new ArrayList<>(mDevices.get(type).values());
    }

    public ArrayList<Device> getDevices(Device.DeviceType type, String networkInterface) {
        return INTERFACE.equals(networkInterface) ? getDevices(type) : new ArrayList<>();
    }

    public Device getDevice(String id, Device.DeviceType type) {
        return mDevices.get(type).get(id);
    }

    public void setDeviceFinderEventListener(Device.DeviceType type, IDeviceFinderEventListener listener) {
        mListeners.put(type, listener);
    }

    /** Reads the setting again and tells the listeners which TVs came and went. */
    public void refresh() {
        Set<String> names = new LinkedHashSet<>();
        for (String name : System.getProperty("allshare.devices", "").split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        for (Device.DeviceType type : Device.DeviceType.values()) {
            Iterator<Device> devices = mDevices.get(type).values().iterator();
            while (devices.hasNext()) {
                Device device = devices.next();
                if (!names.contains(device.getName())) {
                    devices.remove();
                    notify(type, device, false);
                }
            }
        }
        for (String name : names) {
            String id = "uuid:" + name;
            if (!mDevices.get(Device.DeviceType.DEVICE_IMAGEVIEWER).containsKey(id)) {
                String address = "127.0.0." + (++mAddressCount);
                AVPlayer avPlayer = new AVPlayer(id, name, MODEL_NAME, address);
                add(Device.DeviceType.DEVICE_IMAGEVIEWER, new ImageViewer(id, name, MODEL_NAME, address, avPlayer));
                add(Device.DeviceType.DEVICE_AVPLAYER, avPlayer);
            }
        }
    }

    private void add(Device.DeviceType type, Device device) {
        mDevices.get(type).put(device.getID(), device);
        notify(type, device, true);
    }

    private void notify(Device.DeviceType type, Device device, boolean added) {
        IDeviceFinderEventListener listener = mListeners.get(type);
        if (listener == null) {
            return;
        }
        mHandler.post(() -> {
            if (added) {
                listener.onDeviceAdded(type, device, ERROR.SUCCESS);
            } else {
                listener.onDeviceRemoved(type, device, ERROR.SUCCESS);
            }
        });
    }
}
