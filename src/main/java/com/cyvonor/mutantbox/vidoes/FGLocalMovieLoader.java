/*
 * Shows a looping video window over an activity for the first app returned by the keys of
 * windowVideos, captioned with its to_name and opening that app's store page on tap. When
 * windowVideos is null or empty, or that app has no videos, the constructor returns early, leaving
 * mView and mVideoView null. pause, resume and remove each check for null first, so they do
 * nothing in that case.
 */
package com.cyvonor.mutantbox.vidoes;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvonor.mutantbox.MSDKClient;
import com.cyvonor.mutantbox.constant.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

/** A window on the activity that loops the first configured app's local video; mView is null without one. */
public class FGLocalMovieLoader {
    public View mView;
    private VideoView mVideoView;

    /** x, y and the 230 x 318 size times scale are in dp. */
    public FGLocalMovieLoader(final Activity activity, JSONObject windowVideos, int x, int y, float scale) {
        // Only the first key returned by keys() is used; any further apps are ignored.
        String appId = windowVideos == null || windowVideos.length() == 0 ? null : windowVideos.keys().next();
        final JSONObject app = appId == null ? null : windowVideos.optJSONObject(appId);
        JSONArray videos = app == null ? null : app.optJSONArray("videos");
        if (videos == null || videos.length() == 0) {
            return;
        }
        FrameLayout box = new FrameLayout(activity);
        mVideoView = new VideoView(activity);
        // Only the first video entry is played, resolved to a raw resource URI by
        // MSDKClient.rawUri.
        mVideoView.setVideoPath(MSDKClient.rawUri(activity, videos.optString(0)));
        // Looping is set once the player is prepared, so the clip restarts at its end.
        mVideoView.setOnPreparedListener(mp -> mp.setLooping(true));
        mVideoView.start();
        box.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(activity);
        name.setText(app.optString("to_name"));
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(0x99000000);
        box.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        box.setOnClickListener(v -> MSDKClient.openUrl(activity, Constant.STORE_PAGE + app.optString("app")));

        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes convert dp to pixels, e.g. scale 0.5 at density 2 gives 230 by 318 px, and x 10
        // gives a 20 px left margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (230 * scale * density), (int) (318 * scale * density));
        params.leftMargin = (int) (x * density);
        params.topMargin = (int) (y * density);
        // addContentView places the box over the activity's existing content.
        activity.addContentView(box, params);
        mView = box;
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void resume() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    public void remove() {
        if (mView != null) {
            // mView is set only after mVideoView has been created, so mVideoView is non-null here.
            mVideoView.stopPlayback();
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
