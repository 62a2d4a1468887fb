/*
 * Debug lines print only while sDebug is set, warnings always print, and a null message prints as
 * null.
 */
package com.cyvonor.mutantbox.log;

import android.util.Log;

public class MsgLoger {
    public static boolean sDebug;

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
