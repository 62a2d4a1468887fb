/*
 * Plays a video full screen over a black background, then either finishes or swaps the video for
 * an image whose tap opens a shop link or, when none is given, the store page for the package.
 * start packs the arguments into intent extras that onCreate reads back. Completion, error and
 * closing each call report with 0, 2 and 1 respectively, but mReported lets only the first call
 * reach MSDKVideoLoader.finishPlay, so a close after completion reports nothing more.
 */
package com.cyvonor.mutantbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cyvonor.mutantbox.MSDKClient;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.vidoes.MSDKVideoLoader;

/** Plays a video full screen, then shows its image; reports once to MSDKVideoLoader.finishPlay. */
public class FGVideoActivity extends Activity {
    VideoView mVideoView;
    ImageView mImageView;
    private boolean mReported;

    public static void start(Activity activity, String videoUrl, String packageName, String imgUrl, int styleType,
                             String app_id, String video_name, int type, String shopLink) {
        activity.startActivity(new Intent(activity, FGVideoActivity.class)
                .putExtra("videoUrl", videoUrl).putExtra("packageName", packageName).putExtra("imgUrl", imgUrl)
                .putExtra("styleType", styleType).putExtra("app_id", app_id).putExtra("video_name", video_name)
                .putExtra("type", type).putExtra("shopLink", shopLink));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mImageView = new ImageView(this);
        mImageView.setVisibility(View.GONE);
        // styleType 0 crops the image to fill the screen; any other value, including a missing
        // extra (-1), fits the whole image inside it.
        mImageView.setScaleType(intent.getIntExtra("styleType", -1) == 0 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        mImageView.setOnClickListener(v -> {
            // A missing or empty shopLink falls back to STORE_PAGE followed by the packageName
            // extra.
            String link = intent.getStringExtra("shopLink");
            MSDKClient.openUrl(this, TextUtils.isEmpty(link) ? Constant.STORE_PAGE + intent.getStringExtra("packageName") : link);
        });
        root.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> onBackPressed());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // Completion is reported before the image is shown, so a later Close press finds mReported
        // set and only finishes.
        mVideoView.setOnCompletionListener(mp -> {
            report(0);
            String imgUrl = intent.getStringExtra("imgUrl");
            // With no imgUrl there is nothing to show after the video; otherwise the image
            // replaces the video and stays until the user closes.
            if (imgUrl == null) {
                finish();
            } else {
                mVideoView.setVisibility(View.GONE);
                mImageView.setImageURI(Uri.parse(imgUrl));
                mImageView.setVisibility(View.VISIBLE);
            }
        });
        // Returning true marks the error as handled, which keeps VideoView from showing its own
        // dialog and from then calling the completion listener, so result 0 cannot follow result
        // 2.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            report(2);
            finish();
            return true;
        });
        mVideoView.setVideoPath(intent.getStringExtra("videoUrl"));
        mVideoView.start();
    }

    /** Closing before the video ends cancels the play. */
    @Override
    public void onBackPressed() {
        // This reaches finishPlay only if neither completion nor error has reported yet.
        report(1);
        finish();
    }

    /**
     * The first result wins; type defaults to 0 when the extra is absent.
     */
    private void report(int result) {
        if (!mReported) {
            mReported = true;
            MSDKVideoLoader.getInstance().finishPlay(result, getIntent().getIntExtra("type", 0));
        }
    }
}
