/*
 * Receives a JSON result carrying isSuc and msg from client calls.
 */
package com.cyvonor.mutantbox.intf;

import org.json.JSONObject;

public interface OnFGSDKCallbackListenner {
    void onResult(JSONObject data);
}
