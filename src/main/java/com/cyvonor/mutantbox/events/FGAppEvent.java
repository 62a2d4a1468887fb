/*
 * Builds events as JSON and sends each through HttpRequest to /event/log. Replies and failures are
 * only logged, so callers get no feedback and no exception leaves these methods.
 */
package com.cyvonor.mutantbox.events;

import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;

import org.json.JSONObject;

/** Sends events to the game server's event log. */
public class FGAppEvent {
    private static final String TAG = "FGAppEvent";

    public static void logUploadLoginInfo(JSONObject data) {
        try {
            JSONObject event = new JSONObject();
            // A login event places the given data under result, with eventKey login.
            event.put("eventKey", "login");
            event.put("result", data);
            logEvent(event.toString());
        } catch (Exception e) {
            MsgLoger.w(TAG, e.getMessage());
        }
    }

    /** jsonString is the event; with needUid "1" the player's uid is added. */
    public static void logEvent(String jsonString) {
        try {
            JSONObject event = new JSONObject(jsonString);
            // Only the exact text 1 adds the uid, which is the stored guest uid and is empty
            // before any guest login.
            if ("1".equals(event.optString("needUid"))) {
                event.put("uid", MBguestLoginRespStorage.getUid());
            }
            // The whole event is URL-encoded into a single data parameter.
            HttpRequest.getInstances().request("/event/log", "data=" + HttpRequest.encode(event.toString()), new HttpListener() {
                @Override
                public void onResponse(JSONObject response) {
                    MsgLoger.d(TAG, "logged " + response);
                }

                @Override
                public void onErrorResponse(String err) {
                    MsgLoger.w(TAG, err);
                }
            });
        } catch (Exception e) {
            MsgLoger.w(TAG, e.getMessage());
        }
    }
}
