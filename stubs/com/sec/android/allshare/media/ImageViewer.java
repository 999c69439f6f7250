/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: a TV's image
 * viewer. It logs what it shows, under the TV's name.
 */
package com.sec.android.allshare.media;

import android.util.Log;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.Item;

public class ImageViewer extends Device {

    public ImageViewer(String id, String name, String modelName, String ipAddress) {
        super(id, name, modelName, ipAddress);
    }

    public void show(Item item, ContentInfo contentInfo) {
        Log.i(getName(), "show " + item);
    }

    /** The stand-in TVs offer no zoom or rotation control. */
    public Object getViewController() {
        return null;
    }
}
