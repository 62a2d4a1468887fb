/*
 * Reads mb_uid from the shared fg_sdk preferences, empty when never stored.
 */
package com.cyvonor.mutantbox.storage.mutantbox;

import com.cyvonor.mutantbox.storage.UTokenStorage;

public class MBloginRespStorage {
    public static String getUid() {
        return UTokenStorage.prefs().getString("mb_uid", "");
    }
}
