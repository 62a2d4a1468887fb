/*
 * Keeps the player's login data in the fg_sdk preferences, which every storage class shares. The
 * preferences come from the context in FGSDK, so an MSDKClient must be constructed first;
 * otherwise prefs() dereferences null. When nothing is stored, reads return null for token, 0 for
 * provider and empty text for openId.
 */
package com.cyvonor.mutantbox.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonor.mutantbox.FGSDK;

/** The logged-in player's token, provider and openId, kept across starts. */
public class UTokenStorage {

    public static SharedPreferences prefs() {
        return FGSDK.getInstances().getContext().getSharedPreferences("fg_sdk", Context.MODE_PRIVATE);
    }

    public static void save(String token, int provider, String openId) {
        // All three values go into one edit, and apply writes them to disk in the background.
        prefs().edit().putString("token", token).putInt("provider", provider).putString("openId", openId).apply();
    }

    public static String getToken() {
        return prefs().getString("token", null);
    }

    public static int getProvider() {
        return prefs().getInt("provider", 0);
    }

    public static String getOpenId() {
        return prefs().getString("openId", "");
    }
}
