/*
 * Checks the activity's startup and the splash dialog through FGUnityBridge, using GameTest's
 * game. The timing tests advance Robolectric's main-looper clock instead of waiting.
 */
package com.triggergame.hualbalance.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.TenjinEvent;
import com.cyvonor.mutantbox.vidoes.FGMovieDataManager;
import com.cyvonor.sdk.support.FGUnityBridge;
import com.cyvonor.sdk.support.GameTest;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import server.GameServer;

public class UnityPlayerActivityTest extends GameTest {

    @Test
    public void startShowsSplashInitsLogsInAndLoadsVideos() throws Exception {
        assertTrue(UnityPlayerActivity.mSplashDialog.isShowing());
        // The init's login is the first event GameServer logs.
        org.json.JSONObject loginInfo = await(() -> server.events.isEmpty() ? null : server.events.get(0));
        assertEquals("login", loginInfo.getString("eventKey"));
        assertTrue(loginInfo.getJSONObject("result").getBoolean("isSuc"));
        assertEquals("android.resource://com.triggergame.hualbalance.android/raw/movie",
                FGMovieDataManager.getInstance().getAllAvailableFullScreenVideos().get(0).path);
        assertTrue(TenjinEvent.sTenjin.connected);
    }

    @Test
    public void failedLoginRetries20sLater() throws Exception {
        // Starting and then stopping a server leaves a URL with nothing listening, so the second
        // activity's login fails.
        GameServer down = new GameServer(0);
        down.stop();
        Constant.SERVER_URL = down.url();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertFalse(awaitJson("onGuestLoginFail").getBoolean("isSuc"));

        Constant.SERVER_URL = server.url();
        // idleFor moves the looper's clock. At 19 s the retry must not have run, and one more
        // second reaches the 20 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(received("onGuestLoginSuccess"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // GameServer keeps the uid of a device id, so the retry is expected to get the same 100001
        // that the setup login got.
        assertEquals("100001", awaitJson("onGuestLoginSuccess").getString("uid"));
    }

    @Test
    public void lifecycleBeforeTheClientDoesNothing() {
        // With no client, each lifecycle call and the activity's teardown must return without
        // throwing.
        FGUnityBridge.sClient = null;
        FGUnityBridge.onResume();
        FGUnityBridge.onPause();
        FGUnityBridge.onDestroy();
        FGUnityBridge.onNewIntent(null);
        controller.pause().stop().destroy();
    }

    @Test
    public void splashCallsChangeTheDialog() {
        SplashDialog splash = UnityPlayerActivity.mSplashDialog;
        // #ff0000 is Color.RED, and it is applied to both the tips and the percentage.
        FGUnityBridge.setFontColor("#ff0000");
        // The tips are joined with a newline.
        FGUnityBridge.setTips(new JSONArray().put("Tap to jump").put("Collect gems"));
        FGUnityBridge.bgColor("#112233");
        FGUnityBridge.loading(99.9);
        assertEquals(Color.RED, splash.mTips.getCurrentTextColor());
        assertEquals(Color.RED, splash.mPercent.getCurrentTextColor());
        assertEquals("Tap to jump\nCollect gems", splash.mTips.getText().toString());
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) splash.mRoot.getBackground()).getColor());
        // 99.9 is expected to show as 99%, cut rather than rounded.
        assertEquals("99%", splash.mPercent.getText().toString());
        FGUnityBridge.showTextInfo(false);
        assertEquals(View.GONE, splash.mTips.getVisibility());

        // Hiding is delayed by 2000 ms: the splash is still showing at 1999 ms and gone one
        // millisecond later.
        FGUnityBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(splash.isShowing());
    }
}
