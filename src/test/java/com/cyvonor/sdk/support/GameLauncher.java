package com.cyvonor.sdk.support;

import com.triggergame.hualbalance.android.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Starts the game under Robolectric with the game-server stand-in; Unity's messages and the log are printed. */
public class GameLauncher extends GameTest {
    {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() {
        System.out.println("game server " + server.url() + ", splash showing: " + UnityPlayerActivity.mSplashDialog.isShowing());
    }
}
