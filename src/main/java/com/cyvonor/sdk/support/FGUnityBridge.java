/*
 * Connects a Unity game to the MSDKClient SDK through static methods. The game's activity calls
 * createMSDKClient once and forwards its lifecycle events, and the game calls the FG_ and splash
 * methods. Results go back as UnitySendMessage calls to the object named by
 * sGameObject_Callback_Name. Most entry points go through doTaskOnMainThread, which drops them
 * until createMSDKClient has set sClient and sActivity. Login starts when SDK init reports back
 * and is retried every 20 seconds after each failure, and sLoader holds the window video from
 * FG_addWindowVideo until FG_removeWindowVideo clears it.
 */
package com.cyvonor.sdk.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cyvonor.mutantbox.MSDKClient;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.OnFGSDKInitListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.vidoes.FGLocalMovieLoader;
import com.cyvonor.mutantbox.vidoes.MSDKVideoLoader;
import com.triggergame.hualbalance.android.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FGUnityBridge {

    /**
     * Names of methods on the Unity callback object; each result is delivered by calling one of
     * them with the string built by getMsg.
     */
    public static String FG_UNITY_guest_login_success_callback  = "onGuestLoginSuccess";
    public static String FG_UNITY_guest_login_fail_callback  = "onGuestLoginFail";
    public static String FG_UNITY_purchase_success_callback = "onPurchaseSuccess";
    public static String FG_UNITY_purchase_fail_callback = "onPurchaseFail";
    public static String FG_UNITY_restore_success_callback = "onRestoreSuccess";
    public static String FG_UNITY_play_fullscreen_video_success_callback = "onPlayFullScreenVideoSuccess";
    public static String FG_UNITY_play_fullscreen_video_fail_callback = "onPlayFullScreenVideoFail";
    public static String FG_UNITY_add_window_video_success_callback = "onAddWindowVideoSuccess";
    public static String FG_UNITY_add_window_video_fail_callback = "onAddWindowVideoFail";

    private static String TAG =  "FGUnityBridge";
    /**
     * Set only by createMSDKClient. Every other public method checks it, directly or through
     * doTaskOnMainThread, so SDK calls made before it do nothing.
     */
    public static MSDKClient sClient ;
    public static String sGameObject_Callback_Name = "FG_ForGameSDK_Object";

    public static Activity sActivity ;
    /**
     * Set to the loader returned by playWindowVideos and cleared by FG_removeWindowVideo; while it
     * is non-null, FG_addWindowVideo returns without adding another.
     */
    private static FGLocalMovieLoader sLoader; // 加载器

    public static void createMSDKClient(Activity activity, boolean isDebugModel){
        sActivity = activity;
        sClient = new MSDKClient(activity, isDebugModel, 4);
        sClient.onCreate();
        // initGame runs whether resultCode is true or false, so login is attempted even after a
        // failed init.
        sClient.initFGSDK("zh", new OnFGSDKInitListener() {
            @Override
            public void onResult(boolean resultCode) {
                MsgLoger.d(TAG, "resultCode:" + resultCode);
                initGame();
            }
        });

        try {

            // org.json accepts the single-quoted keys and strings in these literals. Each config
            // has its own try, so a failure here is only logged and does not stop the window-video
            // config below.
            String movieShopJson =  "{'shop1':{'link':'https://shop.example/product/16065','videos':['movie.mp4'],'imgs':['max.jpg']}}";
            JSONObject moviesData = new JSONObject(movieShopJson);
            sClient.setVideos(moviesData);

        }catch (Exception e){
            MsgLoger.d(TAG, e.getMessage());
        }


        try{
            String jsonStr = "{'29':{'app':'com.example.dropbox3.android','videos':['min'],'to_name':'Drag Towers Duel 3'}}";
            JSONObject object = new JSONObject(jsonStr);
            sClient.setWindowVideos(object);

        }catch (Exception e){
            MsgLoger.d(TAG, e.getMessage());
        }
    }

    private static void initGame() {

        // First login attempt, run once SDK init has reported back; each result is uploaded and
        // forwarded to Unity as success or failure.
        sClient.initialSDKOnGameFinishDraw(new OnFGSDKCallbackListenner() {
            @Override
            public void onResult(JSONObject data) {
                Log.d(TAG, "int  data = "+ data);
                FGAppEvent.logUploadLoginInfo(data);

                loginIndex++;
                if (data.optBoolean("isSuc")) {
                    UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_guest_login_success_callback, getMsg(data));
                } else {
                    UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_guest_login_fail_callback, getMsg(data));

                    /**
                     * 登录失败，20秒后重新登录
                     */
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The retry goes to autoLogin, which reschedules itself after every failure
                    // with no cap on attempts, so retries continue every 20 seconds until a login
                    // succeeds.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoLogin();
                        }
                    }, 20000);

                }
            }
        });
    }

    /**
     * Counts login results from initGame and autoLogin; FG_guestLogin leaves it unchanged.
     */
    private static int loginIndex  = 0;
    private static void autoLogin(){

        sClient.loginGuest(4, new OnFGSDKCallbackListenner() {
            @Override
            public void onResult(JSONObject data) {
                Log.d(TAG, "guest login data" +  data);
                // Caps uploads, not retries. initGame leaves the count at 1, so the autoLogin
                // results seen with counts 1 to 19, the first 19 retries, are uploaded; from the
                // 20th retry on, results are only forwarded to Unity.
                if (loginIndex < 20){
                    FGAppEvent.logUploadLoginInfo(data);
                }

                loginIndex++;
                if (data.optBoolean("isSuc")) {
                    UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_guest_login_success_callback, getMsg(data));

                } else {

                    UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_guest_login_fail_callback, getMsg(data));

                    /**
                     * 延迟20秒登录
                     */
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoLogin();
                        }
                    }, 20000);
                }

            }
        });
        Log.e(TAG, "autoLogin被调用了！！");
    }

    /**
     * Each lifecycle forwarder passes the event on only once createMSDKClient has run; earlier
     * events are dropped.
     */
    public static void onStart(){

        Log.d(TAG, "onStart");
        if (sClient != null){

            sClient.onStart();
        }
    }


    public static void onResume(){
        Log.d(TAG, "onResume");
        if (sClient != null){
            sClient.onResume();
        }
    }
    public static void onPause(){

        if (sClient != null){
            sClient.onPause();
        }
    }


    public static void  onStop(){

        if (sClient != null){
            sClient.onStop();
        }
    }
    public static void onDestroy(){

        if (sClient != null){
            sClient.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){

        if (sClient != null){
            sClient.onActivityResult(requestCode, resultCode, data);
        }
    }


    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        if (sClient != null){
            sClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void  onNewIntent(Intent intent){

        if (sClient != null){
            sClient.onNewIntent(intent);
        }
    }




    /**
     * 游客登录
     */
    public static void FG_guestLogin() {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike autoLogin, a manual guest login always uploads its result and schedules
                // no retry on failure.
                sClient.loginGuest(4, new OnFGSDKCallbackListenner() {
                    @Override
                    public void onResult(JSONObject data) {
                        Log.d(TAG, "guest login data" +  data);
                        FGAppEvent.logUploadLoginInfo(data);

                        if (data.optBoolean("isSuc")) {
                            UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_guest_login_success_callback, getMsg(data));

                        } else {
                            UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_guest_login_fail_callback, getMsg(data));
                        }

                    }
                });

                Log.e(TAG, "FG_guestLogin被调用了！！");
            }
        });
    }


    /**
     * 输出已经购买的产品用来还原
     */
    public static void FG_queryProductHasBuyed() {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The result goes to Unity under the restore callback whatever it contains; there
                // is no failure branch.
                sClient.queryUnCompleteTransation(new OnFGSDKCallbackListenner() {
                    @Override
                    public void onResult(JSONObject data) {
                        UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_restore_success_callback, getMsg(data));
                    }
                });
            }
        });
    }

    /**
     * 游戏里面调用内购
     */
    private static void FG_purchase(String pid, String devPayload, String currencyType) {

        // The payment JSON is built on the calling thread and captured by the task. A
        // JSONException while building it is printed, and no payment starts.
        try{
            JSONObject payInfo = new JSONObject();
            payInfo.put("serverId", Constant.GAMESERVICEID);// 选服
            payInfo.put("roleId", UTokenStorage.getOpenId());// 当前用户角色信息
            payInfo.put("productId", pid);// 购买的商品ID
            payInfo.put("itemType", "inapp");// 商品类型
            payInfo.put("currency",currencyType);// 货币类型
            payInfo.put("extend",TextUtils.isEmpty(devPayload) ? "": devPayload);// 透传参数

            doTaskOnMainThread(new Runnable() {

                @Override
                public void run() {
                    sClient.pay(payInfo, new OnFGSDKCallbackListenner() {
                        @Override
                        public void onResult(JSONObject data) {
                            Log.d(TAG, "pay data" +  data);

                            if (data.optBoolean("isSuc")) {
                                UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_purchase_success_callback, getMsg(data));

                            } else
                            {
                                UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_purchase_fail_callback, getMsg(data));
                            }
                        }
                    });
                }
            });


        }catch (JSONException e){
            e.printStackTrace();
        }

    }


    /**
     * 跳转到GooglePlay商品详情页
     */
    public static void FG_goToGooglePlay(final String id) {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The store-page result is ignored, and nothing is sent back to Unity.
                sClient.loadStorePageWithAppID(id, new OnFGSDKCallbackListenner() {
                    @Override
                    public void onResult(JSONObject data) {

                    }
                });
            }
        });
    }

    public static void FG_ratingAndCommenting(){
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                sClient.loadRatingView();
            }
        });
    }

    public static void hideSplash() {
        Log.e(TAG,"hideSplash 被调用了！！");
        // 延迟2秒关闭闪屏
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(() -> {

            Log.e(TAG, "==============Java流程 dismissSplash");
            doTaskOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayerActivity.mSplashDialog.dismissSplash();
                }
            });
        }, 2000);
    }

    public static void setFontColor(final String color) {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on text it cannot parse; bgColor has the same
                // precondition.
                UnityPlayerActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    public static void setTips(final JSONArray tips) {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the JSONArray into a String[] for the dialog; if reading an element
                    // throws JSONException, the tips are left unchanged.
                    String[] tipTexts = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        tipTexts[i] = tips.getString(i);
                    }
                    UnityPlayerActivity.mSplashDialog.setTips(tipTexts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void bgColor(final String color) {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    public static void loading(final double percent) {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The cast truncates, so 45.9 shows as 45.
                UnityPlayerActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    public static void showTextInfo(final boolean byDefault) {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.mSplashDialog.showTextInfo(byDefault);
            }
        });
    }

    public static void FG_logCustomEvent(String eventName, String jsonString)
    {
        if (sClient == null)
        {
            return;
        }

        JSONObject jsonObject = null;

        try {
            // An empty jsonString gets a fresh object only when eventName is given; with both
            // empty, nothing is reported. A jsonString that does not parse throws a JSONException,
            // which is caught below, and the event is dropped.
            if (!TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject(jsonString);
            }

            if (jsonObject == null) {
                if (TextUtils.isEmpty(eventName)) {
                    Log.e(TAG, "FG_customEvent的jsonString的eventName参数和jsonString参数均为空，无法上报事件");
                    return;
                } else {
                    jsonObject = new JSONObject();
                }
            }

            if (!TextUtils.isEmpty(eventName)) {
                jsonObject.put("eventKey", eventName);
            }
            // These fixed fields are put after the caller's JSON, so they overwrite any keys of
            // the same name in jsonString. eventKey likewise replaces one from jsonString when
            // eventName is non-empty.
            jsonObject.put("needUid", "1");
            jsonObject.put("serverid", Constant.GAMESERVICEID);
            jsonObject.put("operatorid", "6");
            jsonObject.put("opgameid", Constant.OPID);

            FGAppEvent.logEvent(jsonObject + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void FG_playFullScreenVideo(final int type) {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    sClient.playVideoWithCallback(type, new MSDKVideoLoader.VideoListener() {
                        @Override
                        public void onReturnWithVideoFinished(JSONObject data) {
                            UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_play_fullscreen_video_success_callback, getMsg(data));

                        }

                        @Override
                        public void onReturnWithVideoFailed(JSONObject data) {
                            UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_play_fullscreen_video_fail_callback, getMsg(data));

                        }
                    });

                    // For every type except 1, Unity gets an immediate success message with an
                    // empty string once playVideoWithCallback returns, in addition to the
                    // listener's later result. For type 1, only the listener's result is sent.
                    if(type != 1){

                        UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_play_fullscreen_video_success_callback,"");
                    }
                }catch (Exception e){
                    MsgLoger.d(TAG, e.getMessage());
                }
            }
        });
    }

    public static void FG_addWindowVideo(final float x, final float y, final float scale) {

        // Checked before posting, so that repeated calls while a window video exists return
        // without queuing a task.
        if (sLoader != null){
            return;
        }

        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked again here, as an earlier add may have been posted before this one.
                if (sLoader != null){
                    return;
                }

                // Converts the screen size from pixels to dp by dividing by density, then offsets
                // x and y by half of what remains after subtracting 230*scale and 318*scale. For
                // example, a 360 by 640 dp screen with scale 1, x 10 and y 0 gives realX 10 +
                // 0.5*(360-230) = 75 and realY 0 + 0.5*(640-318) = 161.
                DisplayMetrics displayMetrics = sActivity.getResources().getDisplayMetrics();
                int screenW = (int) (displayMetrics.widthPixels / displayMetrics.density);
                int screenH = (int) (displayMetrics.heightPixels / displayMetrics.density);

                int realX = (int) (x + 0.5 * (screenW - 230 * scale));
                int realY =  (int) (y + 0.5 * (screenH - 318 * scale));
                sLoader = sClient.playWindowVideos(sActivity, realX, realY, scale);

                if( sLoader != null && sLoader.mView != null){

                    MsgLoger.d(TAG, "添加成功！！");
                    // Both outcomes pass getMsg(null), so Unity receives an empty string and only
                    // the method name tells success from failure. Success also requires the
                    // loader's mView to be non-null.
                    UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_add_window_video_success_callback, getMsg(null));
                }
                else {

                    MsgLoger.d(TAG,"添加失败！！");
                    UnityPlayer.UnitySendMessage(sGameObject_Callback_Name, FG_UNITY_add_window_video_fail_callback, getMsg(null));
                }
            }
        });
    }

    public static void FG_removeWindowVideo() {
        doTaskOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clearing sLoader lets the next FG_addWindowVideo add a new window video.
                if (sLoader != null ) {
                    sClient.removeWindowVideos(sLoader);
                    sLoader = null;
                }
            }
        });
    }

    /**
     * When already on the main looper, the task runs inline and finishes before this returns;
     * otherwise it is posted via runOnUiThread and runs later. Tasks are silently dropped until
     * both sClient and sActivity are set.
     */
    private static void doTaskOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }

        if (sClient == null || sActivity == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            sActivity.runOnUiThread(task);
        }
    }

    private static String getMsg(JSONObject data) {
        String msg = "";
        if (data != null) {
            // An int plus a String concatenates, so the result is the character 3 followed by the
            // JSON; for example, {"isSuc":true} becomes 3{"isSuc":true}. A null argument yields an
            // empty string.
            msg = 3 + data.toString();
        }
        return msg;
    }
}
