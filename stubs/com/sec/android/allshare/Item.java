/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: a piece of
 * content that a TV plays.
 */
package com.sec.android.allshare;

public class Item {

    public static class LocalContentBuilder {
        private final String mFilePath;
        private final String mMimeType;
        private String mTitle;

        public LocalContentBuilder(String filePath, String mimeType) {
            mFilePath = filePath;
            mMimeType = mimeType;
        }

        public LocalContentBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Item build() {
            return new Item(mFilePath, mMimeType, mTitle);
        }
    }

    private final String mFilePath;
    private final String mMimeType;
    private final String mTitle;

    private Item(String filePath, String mimeType, String title) {
        mFilePath = filePath;
        mMimeType = mimeType;
        mTitle = title;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /** A TV reports what it shows by title, mime type and file. */
    @Override
    public String toString() {
        return mTitle + " (" + mMimeType + ") " + mFilePath;
    }

    /** Unknown for local content. */
    public long getDuration() {
        return -1;
    }
}
