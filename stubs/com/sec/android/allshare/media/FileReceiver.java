/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: a device that
 * takes files. None of the stand-in TVs is one.
 */
package com.sec.android.allshare.media;

public interface FileReceiver {
}
