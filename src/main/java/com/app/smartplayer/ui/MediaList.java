/*
 * Keeps the image and video lists in static fields, so one screen can set a list and another can
 * read the same reference. Each getter returns null until its setter has run.
 */
package com.app.smartplayer.ui;

import java.util.ArrayList;

public class MediaList {
    private static ArrayList<MediaModel> mImageList;
    private static ArrayList<MediaModel> mVideoList;

    public static ArrayList<MediaModel> getImageList() {
        return mImageList;
    }

    public static void setImageList(ArrayList<MediaModel> mImageList) {
        MediaList.mImageList = mImageList;
    }

    public static ArrayList<MediaModel> getVideoList() {
        return mVideoList;
    }

    public static void setVideoList(ArrayList<MediaModel> mVideoList) {
        MediaList.mVideoList = mVideoList;
    }

}
