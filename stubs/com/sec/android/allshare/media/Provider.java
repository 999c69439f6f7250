/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: a media
 * server. None of the stand-in TVs is one.
 */
package com.sec.android.allshare.media;

public interface Provider {
    Object getReceiver();
}
