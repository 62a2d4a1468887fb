/*
 * Drives FGUnityBridge's static calls the way Unity's scripts would and checks the results: Unity
 * messages, GameServer events, Tenjin events, billing answers and store intents. GameTest's setup
 * has already run the init's guest login, which logged one event.
 */
package com.cyvonor.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvonor.mutantbox.events.TenjinEvent;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Method;
import java.util.HashMap;

import billing.PlayBilling;
import org.json.JSONObject;
import org.junit.Test;

public class FGUnityBridgeTest extends GameTest {

    @Test
    public void guestLoginStoresTheIdsAndUploadsTheLogin() throws Exception {
        FGUnityBridge.FG_guestLogin();
        JSONObject login = awaitJson("onGuestLoginSuccess");
        assertEquals(MBguestLoginRespStorage.getUid(), login.getString("uid"));
        assertEquals(UTokenStorage.getOpenId(), login.getString("openId"));
        assertEquals(4, UTokenStorage.getProvider());
        // GameServer gives a device id the same uid each time, starting at 100001, so this second
        // login is expected to reuse the uid from init.
        assertEquals("100001", login.getString("uid"));
        // The count is the init login's event plus this one. await keeps polling while the lambda
        // gives null.
        await(() -> server.events.size() == 2 ? true : null);
    }

    @Test
    public void customEventCarriesTheFixedFields() throws Exception {
        // Waiting for the init's event first puts the custom event at index 1.
        await(() -> server.events.size() == 1 ? true : null);
        // Malformed data and an empty key are expected to upload nothing, which the count at the
        // end checks.
        FGUnityBridge.FG_logCustomEvent("lvl", "{");
        FGUnityBridge.FG_logCustomEvent("", "");
        FGUnityBridge.FG_logCustomEvent("lvl", "{\"serverid\":\"9\",\"gold\":5}");
        JSONObject event = await(() -> server.events.size() > 1 ? server.events.get(1) : null);
        assertEquals("lvl", event.getString("eventKey"));
        // The caller's serverid 9 is replaced by the fixed value, while other fields such as gold
        // pass through.
        assertEquals("1", event.getString("serverid"));
        assertEquals("6", event.getString("operatorid"));
        assertEquals(6001, event.getInt("opgameid"));
        assertEquals(5, event.getInt("gold"));
        assertEquals(MBguestLoginRespStorage.getUid(), event.getString("uid"));
        // Gives any late upload from the first two calls time to arrive before the count.
        Thread.sleep(200);
        assertEquals(2, server.events.size());
    }

    @Test
    public void tenjinRecordsLogin() {
        TenjinSDK tenjin = TenjinEvent.sTenjin;
        assertEquals(1, tenjin.events.size());
        TenjinEvent.logEven("login", new HashMap<>());
        TenjinEvent.logEven("level", new HashMap<>());
        // Only the login name is expected to reach Tenjin; level is dropped.
        assertEquals("[login, login]", tenjin.events.toString());
    }

    @Test
    public void purchaseUnpaidFailsAndPaidSucceeds() throws Exception {
        // Reflection with setAccessible reaches the method whatever its access.
        Method purchase = FGUnityBridge.class.getDeclaredMethod("FG_purchase", String.class, String.class, String.class);
        purchase.setAccessible(true);
        // PlayBilling was reset in setup, so the product starts unpaid.
        purchase.invoke(null, "gem100", "order-7", "USD");
        assertEquals("gem100", awaitJson("onPurchaseFail").getString("productId"));

        PlayBilling.markPaid("gem100");
        purchase.invoke(null, "gem100", "order-8", "USD");
        JSONObject paid = awaitJson("onPurchaseSuccess");
        assertEquals("gem100", paid.getString("productId"));
        assertEquals("order-8", paid.getString("extend"));
    }

    @Test
    public void restoreHandsOnHeldPurchases() throws Exception {
        PlayBilling.hold("noads");
        FGUnityBridge.FG_queryProductHasBuyed();
        assertEquals("[\"noads\"]", awaitJson("onRestoreSuccess").getJSONArray("purchases").toString());
    }

    @Test
    public void storePageAndRatingOpenTheStore() {
        FGUnityBridge.FG_goToGooglePlay("com.example.dropbox3.android");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.dropbox3.android", store.getDataString());
        FGUnityBridge.FG_ratingAndCommenting();
        // The rating link names the game's own package, not the one passed above.
        assertEquals("market://details?id=com.triggergame.hualbalance.android", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
