/*
 * Reads fb_uid from the shared fg_sdk preferences, empty when never stored.
 */
package com.cyvonor.mutantbox.storage.facebook;

import com.cyvonor.mutantbox.storage.UTokenStorage;

public class FBloginRespStorage {
    public static String getUid() {
        return UTokenStorage.prefs().getString("fb_uid", "");
    }
}
