/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: how a TV is
 * to play an item.
 */
package com.sec.android.allshare.media;

public class ContentInfo {

    public static class Builder {
        private long mStartingPosition;

        public Builder setStartingPosition(long position) {
            mStartingPosition = position;
            return this;
        }

        public ContentInfo build() {
            return new ContentInfo(mStartingPosition);
        }
    }

    private final long mStartingPosition;

    private ContentInfo(long startingPosition) {
        mStartingPosition = startingPosition;
    }

    /** In seconds. */
    public long getStartingPosition() {
        return mStartingPosition;
    }
}
