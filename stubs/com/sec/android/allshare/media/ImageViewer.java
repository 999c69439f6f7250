/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: a TV's image
 * viewer. It logs what it shows, under the TV's name. The TV is one screen, so showing an image
 * also ends the video that the same TV's AV player is playing or has paused.
 */
package com.sec.android.allshare.media;

import android.util.Log;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.Item;

public class ImageViewer extends Device {

    private final AVPlayer mAvPlayer;

    public ImageViewer(String id, String name, String modelName, String ipAddress, AVPlayer avPlayer) {
        super(id, name, modelName, ipAddress);
        mAvPlayer = avPlayer;
    }

    public void show(Item item, ContentInfo contentInfo) {
        Log.i(getName(), "show " + item);
        mAvPlayer.endVideo();
    }

    /** The stand-in TVs offer no zoom or rotation control. */
    public Object getViewController() {
        return null;
    }
}
