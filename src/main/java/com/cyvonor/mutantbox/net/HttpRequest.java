/*
 * A lazily created singleton that GETs paths on Constant.SERVER_URL. The typed methods turn a
 * request object into its query with toString, append the sign and pass the result to request.
 * request runs each call on a new thread, parses the whole body as JSON and posts the outcome to
 * the main looper, so listeners may touch views. Each call ends in exactly one of onResponse or
 * onErrorResponse. Replies to separate calls may arrive in any order.
 */
package com.cyvonor.mutantbox.net;

import android.os.Handler;
import android.os.Looper;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.mode.request.GameInfoRequest;
import com.cyvonor.mutantbox.mode.request.OpenServiceRequest;
import com.cyvonor.mutantbox.mode.request.TestUsersRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Sends each request to the game server on its own thread and answers the listener on the main thread. */
public class HttpRequest {
    private static HttpRequest sInstance;

    /**
     * synchronized so that two threads calling together cannot create two instances.
     */
    public static synchronized HttpRequest getInstances() {
        if (sInstance == null) {
            sInstance = new HttpRequest();
        }
        return sInstance;
    }

    public void requestForGameInfo(GameInfoRequest request, HttpListener listener) {
        request("/game/info", signed(request), listener);
    }

    public void requestForSingalGameOpenService(OpenServiceRequest request, HttpListener listener) {
        request("/game/servers", signed(request), listener);
    }

    public void requestForGameOpenService(OpenServiceRequest request, HttpListener listener) {
        request("/game/servers", signed(request), listener);
    }

    public void requestForTestUsers(TestUsersRequest request, HttpListener listener) {
        request("/game/testusers", signed(request), listener);
    }

    public void requestAdvertisements(HttpListener listener) {
        request("/ad/list", "", listener);
    }

    public void requestAdvertisementsSwitch(String channel, HttpListener listener) {
        request("/ad/switch", "channel=" + encode(channel), listener);
    }

    /**
     * For example, app_id=7&opgame_id=2 becomes app_id=7&opgame_id=2&sign=<the request's sign>;
     * the parts are not URL-encoded.
     */
    private static String signed(GameInfoRequest request) {
        return request + "&sign=" + request.getSign();
    }

    /**
     * A null value is sent as the text null, and UTF-8 form encoding turns a space into +.
     */
    public static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    /** GETs path?query from the game server; its JSON answer goes to onResponse, any failure to onErrorResponse. */
    public void request(final String path, final String query, final HttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                String err = null;
                try {
                    // SERVER_URL is read on every call, so changing it redirects later requests.
                    // An empty query still leaves a trailing question mark.
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL + path + "?" + query).openConnection();
                    // An error status makes getInputStream throw, and a body that is not JSON
                    // throws in the parser; both end on the error path.
                    try (InputStream in = connection.getInputStream()) {
                        response = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // The error text is the exception's class name followed by its message.
                    err = String.valueOf(e);
                }
                final JSONObject result = response;
                final String error = err;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A parsed response is the only sign of success.
                        if (result != null) {
                            listener.onResponse(result);
                        } else {
                            listener.onErrorResponse(error);
                        }
                    }
                });
            }
        }).start();
    }
}
