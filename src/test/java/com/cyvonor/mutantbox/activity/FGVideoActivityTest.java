/*
 * Drives the SDK through FGUnityBridge under Robolectric and checks the video flows. The tests
 * cover which raw video plays, the message Unity receives on success, cancel and error, the link
 * that the image or the window opens, and the window's size and its response to pause and resume.
 * The play helper clears Unity's messages, asks the bridge to play, then builds the started
 * activity through create, start and resume.
 */
package com.cyvonor.mutantbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.cyvonor.sdk.support.FGUnityBridge;
import com.cyvonor.sdk.support.GameTest;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

public class FGVideoActivityTest extends GameTest {

    /**
     * Returns null when the bridge started no activity, which is how a missing video shows up.
     */
    private FGVideoActivity play(int type) {
        UnityPlayer.messages.clear();
        FGUnityBridge.FG_playFullScreenVideo(type);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(FGVideoActivity.class, intent).setup().get();
    }

    @Test
    public void completedVideoSucceedsAndItsImageOpensTheShop() throws Exception {
        FGVideoActivity video = play(1);
        // movie.mp4 plays from raw/movie because rawUri drops the extension.
        assertEquals("android.resource://com.triggergame.hualbalance.android/raw/movie", shadowOf(video.mVideoView).getVideoPath());
        // Completing the video by hand must report success with the video name and type, then show
        // the image.
        shadowOf(video.mVideoView).getOnCompletionListener().onCompletion(null);
        JSONObject done = awaitJson("onPlayFullScreenVideoSuccess");
        assertEquals("movie.mp4", done.getString("video"));
        assertEquals("1", done.getString("type"));
        assertEquals(View.VISIBLE, video.mImageView.getVisibility());
        video.mImageView.performClick();
        // The configured shop link is not empty, so the image opens it rather than the store page.
        assertEquals("https://shop.example/product/16065", shadowOf(video).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelFailsErrorFailsAndEachPlayTakesTheNextVideo() throws Exception {
        // One shop with two videos and an empty link; successive plays take the videos in turn.
        FGUnityBridge.sClient.setVideos(new JSONObject("{'s':{'link':'','videos':['movie.mp4','movie2.mp4']}}"));
        FGVideoActivity first = play(1);
        // Closing before completion reports a cancel, and the expected message ends in a space.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals("video cancelled ", awaitJson("onPlayFullScreenVideoFail").getString("msg"));

        FGVideoActivity second = play(1);
        assertTrue(shadowOf(second.mVideoView).getVideoPath().endsWith("/raw/movie2"));
        // A playback error reports a failure, and the next play wraps back to the first video.
        shadowOf(second.mVideoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals("video errored when playing", awaitJson("onPlayFullScreenVideoFail").getString("msg"));
        assertTrue(shadowOf(play(1).mVideoView).getVideoPath().endsWith("/raw/movie"));
    }

    @Test
    public void noVideosFailsAtOnce() throws Exception {
        // An empty shop map leaves no videos, so no activity starts and the failure is reported at
        // once.
        FGUnityBridge.sClient.setVideos(new JSONObject());
        assertNull(play(1));
        assertEquals("no video", awaitJson("onPlayFullScreenVideoFail").getString("msg"));
    }

    /**
     * The xxhdpi qualifier means density 3, so each dp size below is multiplied by 3.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void windowVideoIsPlacedPausedAndRemoved() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FGUnityBridge.FG_addWindowVideo(10, 20, 1);
        awaitMessage("onAddWindowVideoSuccess");
        // Adding again while a window shows still leaves only the player and one window in the
        // content view.
        FGUnityBridge.FG_addWindowVideo(10, 20, 1);
        assertEquals(2, content.getChildCount());
        ViewGroup box = (ViewGroup) content.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        // 230 by 318 dp at scale 1 and density 3 gives 690 by 954 pixels.
        assertEquals(690, params.width);
        assertEquals(954, params.height);
        // The margins are expected as 75 and 181 dp times density 3.
        assertEquals(75 * 3, params.leftMargin);
        assertEquals(181 * 3, params.topMargin);
        ShadowVideoView window = shadowOf((VideoView) box.getChildAt(0));
        assertEquals("android.resource://com.triggergame.hualbalance.android/raw/min", window.getVideoPath());
        // Pausing and resuming the activity must reach the window's video.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, window.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, window.getCurrentVideoState());
        box.performClick();
        // Clicking the window opens the store page of the first configured app's package.
        assertEquals("market://details?id=com.example.dropbox3.android", shadowOf(activity).getNextStartedActivity().getDataString());

        // Removal detaches the window, and a new one can then be added at half scale.
        FGUnityBridge.FG_removeWindowVideo();
        assertEquals(1, content.getChildCount());
        FGUnityBridge.FG_addWindowVideo(0, 0, 0.5f);
        assertEquals(2, content.getChildCount());
        FGUnityBridge.FG_removeWindowVideo();
    }

    @Test
    public void windowWithoutVideoFails() throws Exception {
        // With no window videos the loader builds no view, so the add fails; removing afterwards
        // must not produce a success message.
        FGUnityBridge.sClient.setWindowVideos(new JSONObject());
        FGUnityBridge.FG_addWindowVideo(0, 0, 1);
        awaitMessage("onAddWindowVideoFail");
        FGUnityBridge.FG_removeWindowVideo();
        assertFalse(received("onAddWindowVideoSuccess"));
    }
}
