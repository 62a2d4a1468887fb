/*
 * Reads gp_uid from the shared fg_sdk preferences, empty when never stored.
 */
package com.cyvonor.mutantbox.storage.google;

import com.cyvonor.mutantbox.storage.UTokenStorage;

public class GPLYloginRespStorage {
    public static String getUid() {
        return UTokenStorage.prefs().getString("gp_uid", "");
    }
}
