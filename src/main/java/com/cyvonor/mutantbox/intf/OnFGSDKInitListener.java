/*
 * Told whether initialization received the game info, true or false.
 */
package com.cyvonor.mutantbox.intf;

public interface OnFGSDKInitListener {
    void onResult(boolean resultCode);
}
