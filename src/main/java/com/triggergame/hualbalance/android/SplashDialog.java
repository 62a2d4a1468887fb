/*
 * A full-screen black dialog that cannot be cancelled and stacks tip lines above a percent label
 * at the bottom center. Its setters change colors, text and visibility while it shows. Only
 * dismissSplash closes it. UnityPlayerActivity shows one over the game at start and keeps it in a
 * static field.
 */
package com.triggergame.hualbalance.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The full-screen splash shown while the game loads: a tip and the loading percent. */
public class SplashDialog extends Dialog {
    final LinearLayout mRoot;
    final TextView mTips;
    final TextView mPercent;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The back key cannot close the splash; code has to call dismissSplash.
        setCancelable(false);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The 48 is raw pixels, not dp.
        mRoot.setPadding(0, 0, 0, 48);
        mTips = new TextView(context);
        mPercent = new TextView(context);
        mRoot.addView(mTips);
        mRoot.addView(mPercent);
        setBackgroundColor(Color.BLACK);
        setFontColor(Color.WHITE);
        // The label starts at 0% until progress arrives.
        setPercent(0);
        setContentView(mRoot);
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setFontColor(int color) {
        mTips.setTextColor(color);
        mPercent.setTextColor(color);
    }

    public void setTips(String[] tips) {
        // Each tip gets its own line, so {"a", "b"} shows as two lines.
        mTips.setText(String.join("\n", tips));
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // The value is shown as given, so 45 reads 45% and no range is enforced.
        mPercent.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // GONE also frees the space the labels took.
        int visibility = show ? View.VISIBLE : View.GONE;
        mTips.setVisibility(visibility);
        mPercent.setVisibility(visibility);
    }
}
