/*
 * Writes and reads guest_uid in the shared fg_sdk preferences; before any guest login a read
 * returns empty text.
 */
package com.cyvonor.mutantbox.storage.mutantbox;

import com.cyvonor.mutantbox.storage.UTokenStorage;

public class MBguestLoginRespStorage {
    public static void setUid(String uid) {
        UTokenStorage.prefs().edit().putString("guest_uid", uid).apply();
    }

    public static String getUid() {
        return UTokenStorage.prefs().getString("guest_uid", "");
    }
}
