/*
 * Gets either the parsed JSON reply or the error text, never both.
 */
package com.cyvonor.mutantbox.intf.net;

import org.json.JSONObject;

public interface HttpListener {
    void onResponse(JSONObject response);

    void onErrorResponse(String err);
}
