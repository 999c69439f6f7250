/*
 * A single Robolectric shadow method sends ImageDecoder's creation from a file descriptor down the
 * stream-based native path it inherits from ShadowImageDecoder.
 */
package com.app.smartplayer;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * The host's part: Robolectric's legacy ImageDecoder opens no file descriptor on SDK 35, and
 * MediaStore's thumbnails come through one. This reads the descriptor as a stream, which it does
 * decode. Set in robolectric.properties.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        // length and preferAnimation are ignored; the stream reads from the descriptor's current
        // offset, and the 8 KB array is its read buffer.
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
    }
}
