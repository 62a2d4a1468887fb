/*
 * Picks a full-screen video, launches FGVideoActivity for it, then reports the outcome to a
 * listener and moves on to the next video. One shared instance keeps two pieces of state between
 * calls: the listener of the play in progress and the current FGMovieModel. playVideoWithCallback
 * stores the listener and starts the activity. finishPlay is then called with the result; it sends
 * one callback to that listener, clears it, and advances the current model through
 * FGMovieDataManager's list, so successive plays rotate through the videos.
 */
package com.cyvonor.mutantbox.vidoes;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.activity.FGVideoActivity;
import com.cyvonor.mutantbox.log.MsgLoger;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class MSDKVideoLoader {

    private VideoListener mVideoListener = null;
    private static String TAG = "MSDKVideoLoader";
    private FGMovieModel mCurrentModel ;
    private static MSDKVideoLoader sVideoLoader; // 单例

    /**
     * Lazily creates the single instance; synchronized so that two threads calling at once cannot
     * each create their own copy and split the listener and rotation state.
     */
    public static synchronized MSDKVideoLoader getInstance(){
        if (sVideoLoader == null){
            sVideoLoader = new MSDKVideoLoader();
        }
        return sVideoLoader;
    }

    public void playVideoWithCallback(final int type, final VideoListener listener){

        JSONObject jsonObject = new JSONObject();
        ArrayList<FGMovieModel> list = FGMovieDataManager.getInstance().getAllAvailableFullScreenVideos();
        try{
            // An empty list fails at once without storing the listener, so a later finishPlay has
            // nothing to notify for this request.
            if (list == null || list.size() == 0){

                jsonObject.put("isSuc", false);
                jsonObject.put("msg", "no video");
                jsonObject.put("type", ""+type);

                listener.onReturnWithVideoFailed(jsonObject);
                return;
            }

            // Stored before the activity starts so that finishPlay, called when playback ends, can
            // reach it.
            mVideoListener = listener;
            Activity context = (Activity)FGSDK.getInstances().getContext();
            // The first play takes the head of the list. Later plays use the video chosen by
            // finishPlay while it is still in the list, else the head again.
            if (mCurrentModel == null || !list.contains(mCurrentModel)){
                mCurrentModel =  list.get(0);
            }
            FGMovieModel.FGMovieDataImageModel model = null;
            final ArrayList<FGMovieModel.FGMovieDataImageModel> imgs = mCurrentModel.imgs;
            // A single image is taken as is. With several, nextInt(size) picks an index from 0 to
            // size-1, for example 0, 1 or 2 for three images. No images leaves imgUrl null and
            // styleType -1.
            if (imgs != null && imgs.size() > 0){
                if (imgs.size() == 1){
                    model = imgs.get(0);
                }else{
                    Random random = new Random();
                    model = imgs.get(random.nextInt(imgs.size()));
                }
            }

            String imgUrl = null;
            int styleType = -1;
            if (model != null){
                imgUrl = model.imgPath;
                styleType = model.type;
            }

            String videoUrl = mCurrentModel.path;
            String videoName = mCurrentModel.video_name;
            String packageName = mCurrentModel.pkg_name;
            String appId = mCurrentModel.app_id;
            String shopLink = mCurrentModel.shopLink;
            FGVideoActivity.start(context, videoUrl, packageName, imgUrl, styleType, appId, videoName, type, shopLink);

        }catch (Exception e){

            MsgLoger.d(TAG,  e.getMessage());

            try {
                jsonObject.put("isSuc",false);
                jsonObject.put("msg", "video failed with error:" + e.getMessage());
                jsonObject.put("type", ""+type);

                listener.onReturnWithVideoFailed(jsonObject);
            }catch (Exception ec){
                MsgLoger.d(TAG,  ec.getMessage());
            }

            // Cleared so that a finishPlay after a failed start does not send a second callback
            // for the same request.
            mVideoListener = null;
        }
    }

    public void finishPlay(int result, int type){
        Log.d(TAG, "finishPlay");
        // The listener is cleared after one callback, so a repeated finishPlay only advances the
        // rotation.
        if (mVideoListener != null){
            JSONObject resultData = new JSONObject();

            // 0: 播放完成, 1: 用户取消, 其他: 播放出错
            if (result == 0 ){

                try{
                    resultData.put("isSuc", true);
                    resultData.put("msg", "video completed");
                    resultData.put("video",  TextUtils.isEmpty(mCurrentModel.video_name) ? "" : mCurrentModel.video_name);
                    resultData.put("type", ""+type);
                }catch (Exception e){
                    MsgLoger.d(TAG, e.getMessage());
                }

                mVideoListener.onReturnWithVideoFinished(resultData);
                mVideoListener = null;

            }else {

                String msg = "video errored when playing";
                if (result == 1){
                    msg = "video cancelled ";
                }
                try{
                    resultData.put("isSuc", false);
                    resultData.put("msg", msg);
                    resultData.put("video", TextUtils.isEmpty(mCurrentModel.video_name) ? "" : mCurrentModel.video_name);
                    resultData.put("type", ""+type);
                }catch (Exception e){
                    MsgLoger.d(TAG, e.getMessage());
                }
                mVideoListener.onReturnWithVideoFailed(resultData);
                mVideoListener = null;
            }
        }

        ArrayList<FGMovieModel> arrays = FGMovieDataManager.getInstance().getAllAvailableFullScreenVideos();

        // Advances with wrap-around. With three videos and the current one at index 2, index
        // becomes 3, which equals the size, so the next play starts from index 0. A current model
        // no longer in the list restarts at the head; an empty list leaves it null.
        int index = arrays.indexOf(mCurrentModel);
        if (index >= 0){
            index ++;
            if (index >= arrays.size()){
                index = 0;
            }
            mCurrentModel = arrays.get(index);
        }else if (arrays.size() > 0){

            mCurrentModel = arrays.get(0);
        }else {
            mCurrentModel = null;
        }

    }



    /**
     * playVideoWithCallback only ever calls the failure method, while finishPlay calls one or the
     * other. Every payload carries isSuc, msg and type (the caller's integer as a string), and
     * finishPlay also adds the video name or an empty string.
     */
    public interface VideoListener{
        void onReturnWithVideoFinished(JSONObject data);
        void onReturnWithVideoFailed(JSONObject data);
    }
}
