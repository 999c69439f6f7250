/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: result codes.
 */
package com.sec.android.allshare;

public enum ERROR {
    SUCCESS,
    FAIL,
    FRAMEWORK_NOT_INSTALLED
}
