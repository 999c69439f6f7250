/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: what a TV
 * knows of the item it plays.
 */
package com.sec.android.allshare.media;

public class MediaInfo {
    private final long mDuration;

    MediaInfo(long duration) {
        mDuration = duration;
    }

    /** In seconds. */
    public long getDuration() {
        return mDuration;
    }
}
