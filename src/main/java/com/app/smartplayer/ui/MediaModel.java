/*
 * Holds one media item's thumbnail, URI, file path and type flag.
 */
package com.app.smartplayer.ui;

import android.graphics.Bitmap;
import android.net.Uri;

public class MediaModel {
    public Bitmap bitmap;
    public Uri uri;
    public String mediaPath;
    public boolean isImage;
}
