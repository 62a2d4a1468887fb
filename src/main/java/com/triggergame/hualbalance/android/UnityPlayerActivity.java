/*
 * Hosts Unity's player as the content view, shows the splash dialog over it at creation and has
 * FGUnityBridge create the SDK client for this activity. Each lifecycle, activity-result,
 * permission and new-intent callback goes to the bridge after the superclass has handled it.
 */
package com.triggergame.hualbalance.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvonor.sdk.support.FGUnityBridge;
import com.unity3d.player.UnityPlayer;

/** The game's activity: shows Unity's player under the splash dialog and hands its lifecycle to the SDK. */
public class UnityPlayerActivity extends Activity {
    /**
     * Static so code without a reference to the activity can reach the splash; each onCreate
     * replaces it.
     */
    public static SplashDialog mSplashDialog;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // The player fills the window before the splash is shown above it.
        setContentView(mUnityPlayer);
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        // The client is created only after the player and the splash are in place.
        FGUnityBridge.createMSDKClient(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FGUnityBridge.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FGUnityBridge.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FGUnityBridge.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FGUnityBridge.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FGUnityBridge.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FGUnityBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FGUnityBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FGUnityBridge.onNewIntent(intent);
    }
}
