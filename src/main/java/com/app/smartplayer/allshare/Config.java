/*
 * Keeps process-wide static references, so that activities which pass no objects to each other can
 * still reach the same AllShare provider and the same chosen devices. A value stays until a setter
 * replaces it or reset() runs.
 */
package com.app.smartplayer.allshare;

import com.sec.android.allshare.ServiceProvider;
import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.ImageViewer;

/**
 * Static holder of the AllShare service provider and of the image viewer and AV player picked in
 * DeviceSelector. ApplicationLauncher clears it every time it starts.
 */
public class Config {
    /**
     * Null until setServiceProvider runs, and null again after reset(), so callers of the getter
     * must allow for null.
     */
    private static ServiceProvider mServiceProvider;
    private static ImageViewer mImageViewer;
    private static AVPlayer mAvPlayer;
    /** Network interface the device lists are limited to; unset, so they cover all interfaces. */
    private static String mProviderInterface;

    public static ServiceProvider getServiceProvider() {
        return mServiceProvider;
    }

    public static void setServiceProvider(ServiceProvider serviceProvider) {
        mServiceProvider = serviceProvider;
    }

    public static ImageViewer getImageViewer() {
        return mImageViewer;
    }

    public static void setImageViewer(ImageViewer imageViewer) {
        mImageViewer = imageViewer;
    }

    public static AVPlayer getAvPlayer() {
        return mAvPlayer;
    }

    public static void setAvPlayer(AVPlayer avPlayer) {
        mAvPlayer = avPlayer;
    }

    public static String getProviderInterface() {
        return mProviderInterface;
    }

    /**
     * Sets all four fields back to null, the interface included, so a new start never sees devices
     * chosen earlier in the same process.
     */
    public static void reset() {
        mServiceProvider = null;
        mImageViewer = null;
        mAvPlayer = null;
        mProviderInterface = null;
    }
}
