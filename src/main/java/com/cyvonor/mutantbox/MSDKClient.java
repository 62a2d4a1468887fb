/*
 * Fronts the SDK for the game. It stores the activity in FGSDK, logs in a guest, configures and
 * plays full-screen and window videos, starts Play purchases and opens store pages. Construction
 * must come first, because every preferences read in the storage classes goes through the context
 * FGSDK holds. Network replies come back through HttpRequest on the main thread. Each outcome
 * reaches the caller as a JSON object from result, with isSuc and msg. The latest window loader is
 * kept so that onPause and onResume can pause and restart its video.
 */
package com.cyvonor.mutantbox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.TenjinEvent;
import com.cyvonor.mutantbox.implx.MSDKMutantBoxImpl;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.OnFGSDKInitListener;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.mutantbox.vidoes.FGLocalMovieLoader;
import com.cyvonor.mutantbox.vidoes.FGMovieDataManager;
import com.cyvonor.mutantbox.vidoes.FGMovieModel;
import com.cyvonor.mutantbox.vidoes.MSDKVideoLoader;
import com.tenjin.android.TenjinSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import billing.PlayBilling;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKClient {
    private static final String TAG = "MSDKClient";
    /**
     * The activity supplies the package name for raw URIs and store pages, and it starts the view
     * intents.
     */
    private final Activity mActivity;
    private final int mProvider;
    /**
     * Held as given until playWindowVideos builds a window from it.
     */
    private JSONObject mWindowVideos;
    /**
     * The window that follows the lifecycle; it is null before the first window and after that
     * window is removed.
     */
    private FGLocalMovieLoader mWindowLoader;

    /** provider: 5 Google Play Games, 2 Facebook, 3 MutantBox, 4 guest. */
    public MSDKClient(Activity activity, boolean isDebugModel, int provider) {
        mActivity = activity;
        mProvider = provider;
        // sDebug is static, so the flag of the most recently constructed client governs every
        // debug line in the process.
        MsgLoger.sDebug = isDebugModel;
        FGSDK.getInstances().setContext(activity);
    }

    public void onCreate() {
        MsgLoger.d(TAG, "onCreate " + mActivity.getPackageName());
    }

    /** Reports whether the game server's game info came. */
    public void initFGSDK(String language, final OnFGSDKInitListener listener) {
        MsgLoger.d(TAG, "initFGSDK " + language);
        // The language is only logged; the listener gets true when the game-info callback hands
        // back data and false when it hands back null.
        MSDKMutantBoxImpl.getInstance().requestForGameInfo(data -> listener.onResult(data != null));
    }

    public void initialSDKOnGameFinishDraw(OnFGSDKCallbackListenner listener) {
        // Uses the provider given to the constructor, so a client built with provider 4 logs in as
        // 4.
        loginGuest(mProvider, listener);
    }

    /** Logs in as the device's guest account and stores its ids. */
    public void loginGuest(final int provider, final OnFGSDKCallbackListenner listener) {
        // A random id is made on first run and kept under device_id, so later runs log in as the
        // same guest.
        String deviceId = UTokenStorage.prefs().getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            UTokenStorage.prefs().edit().putString("device_id", deviceId).apply();
        }
        HttpRequest.getInstances().request("/user/guest", "device_id=" + deviceId, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A missing code reads as -1, so only an explicit code 0 with a data object
                // succeeds; otherwise the server's msg, or login refused, takes the failure path.
                if (response.optInt("code", -1) != 0 || data == null) {
                    onErrorResponse(response.optString("msg", "login refused"));
                    return;
                }
                // Ids are stored before the listener hears of success, so code reacting to the
                // result can already read them from storage.
                UTokenStorage.save(data.optString("token"), provider, data.optString("open_id"));
                MBguestLoginRespStorage.setUid(data.optString("uid"));
                TenjinEvent.logEventLogin(data.optString("uid"));
                listener.onResult(result(true, "login success", "uid", data.optString("uid"),
                        "openId", data.optString("open_id"), "token", data.optString("token"), "provider", provider));
            }

            @Override
            public void onErrorResponse(String err) {
                // Network failures, unparsable replies and refused logins all end here, reported
                // with isSuc false and the error text.
                listener.onResult(result(false, err));
            }
        });
    }

    /** The shops' videos, each with its shop's link and images, become the full-screen videos. */
    public void setVideos(JSONObject shops) throws JSONException {
        // The manager's own list is cleared and refilled in place, so every reader sees the new
        // videos. A shop without videos makes getJSONArray throw after the clear, and the list
        // then holds only what was added so far.
        ArrayList<FGMovieModel> list = FGMovieDataManager.getInstance().getAllAvailableFullScreenVideos();
        list.clear();
        for (Iterator<String> it = shops.keys(); it.hasNext(); ) {
            JSONObject shop = shops.getJSONObject(it.next());
            JSONArray videos = shop.getJSONArray("videos");
            JSONArray imgs = shop.optJSONArray("imgs");
            // Each video becomes one model. For example, a shop with two videos and one image
            // yields two models that each carry that image and the shop's link, while a shop
            // without imgs gives models with no images.
            for (int i = 0; i < videos.length(); i++) {
                FGMovieModel model = new FGMovieModel();
                model.video_name = videos.getString(i);
                model.path = rawUri(mActivity, model.video_name);
                model.shopLink = shop.optString("link");
                for (int j = 0; imgs != null && j < imgs.length(); j++) {
                    FGMovieModel.FGMovieDataImageModel img = new FGMovieModel.FGMovieDataImageModel();
                    img.imgPath = rawUri(mActivity, imgs.getString(j));
                    model.imgs.add(img);
                }
                list.add(model);
            }
        }
    }

    /** Keyed by app id: app, its package; videos, its local videos; to_name, its name. */
    public void setWindowVideos(JSONObject windowVideos) {
        mWindowVideos = windowVideos;
    }

    public void playVideoWithCallback(int type, MSDKVideoLoader.VideoListener listener) {
        MSDKVideoLoader.getInstance().playVideoWithCallback(type, listener);
    }

    public FGLocalMovieLoader playWindowVideos(Activity activity, int x, int y, float scale) {
        // The loader adds its view at once when there is a video, and callers check its mView for
        // null to learn whether anything was shown.
        mWindowLoader = new FGLocalMovieLoader(activity, mWindowVideos, x, y, scale);
        return mWindowLoader;
    }

    public void removeWindowVideos(FGLocalMovieLoader loader) {
        loader.remove();
        // Removing an older loader leaves the current window under lifecycle control.
        if (loader == mWindowLoader) {
            mWindowLoader = null;
        }
    }

    public void pay(JSONObject payInfo, OnFGSDKCallbackListenner listener) {
        String productId = payInfo.optString("productId");
        // The boolean from PlayBilling.purchase is reported as is, and productId, extend and
        // currency are echoed from payInfo; missing keys echo as empty text.
        boolean paid = PlayBilling.purchase(productId);
        listener.onResult(result(paid, paid ? "purchased" : "not paid", "productId", productId,
                "extend", payInfo.optString("extend"), "currency", payInfo.optString("currency")));
    }

    public void queryUnCompleteTransation(OnFGSDKCallbackListenner listener) {
        // Always reports success; the purchases from PlayBilling are wrapped in a JSON array.
        listener.onResult(result(true, "restored", "purchases", new JSONArray(PlayBilling.purchases())));
    }

    public void loadStorePageWithAppID(String appId, OnFGSDKCallbackListenner listener) {
        // Reports false when no installed app handles the market URL.
        boolean opened = openUrl(mActivity, Constant.STORE_PAGE + appId);
        listener.onResult(result(opened, opened ? "store page opened" : "no store", "appId", appId));
    }

    public void loadRatingView() {
        openUrl(mActivity, Constant.STORE_PAGE + mActivity.getPackageName());
    }

    public void onStart() {
    }

    public void onResume() {
        // The Tenjin instance is fetched and connected on every resume and kept in TenjinEvent's
        // static field for event logging.
        TenjinEvent.sTenjin = TenjinSDK.getInstance(mActivity);
        TenjinEvent.sTenjin.connect();
        if (mWindowLoader != null) {
            mWindowLoader.resume();
        }
    }

    public void onPause() {
        if (mWindowLoader != null) {
            mWindowLoader.pause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public static String rawUri(Context context, String name) {
        // Drops only the last extension and uses the rest as the raw resource name: movie.mp4
        // gives raw/movie, a.b.mp4 gives raw/a.b, and a name without a dot is kept whole.
        return "android.resource://" + context.getPackageName() + "/raw/" + name.replaceFirst("\\.[^.]*$", "");
    }

    /** Opens url with ACTION_VIEW; false where nothing can. */
    public static boolean openUrl(Context context, String url) {
        try {
            // NEW_TASK lets a context that is not an activity start the view. Only
            // ActivityNotFoundException becomes false; other exceptions propagate.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** {"isSuc", "msg"} and the further keys and values. */
    private static JSONObject result(boolean isSuc, String msg, Object... more) {
        try {
            JSONObject result = new JSONObject().put("isSuc", isSuc).put("msg", msg);
            // more alternates keys and values: result(true, "ok", "appId", "x") yields isSuc, msg
            // and appId. The entries at even positions must be strings.
            for (int i = 0; i < more.length; i += 2) {
                result.put((String) more[i], more[i + 1]);
            }
            return result;
        } catch (JSONException e) {
            // put raises JSONException for non-finite numbers, and it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
