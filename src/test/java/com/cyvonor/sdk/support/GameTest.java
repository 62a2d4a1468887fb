/*
 * Builds a fresh game for each test: a new GameServer, SDK URLs pointed at it, static leftovers
 * cleared, the activity set up and the init's guest login awaited. The helpers poll while idling
 * the main looper, so callbacks posted there run.
 */
package com.cyvonor.sdk.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.vidoes.MSDKVideoLoader;
import com.tenjin.android.TenjinSDK;
import com.triggergame.hualbalance.android.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import billing.PlayBilling;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import server.GameServer;

/** Starts the game as Android does, against the game-server stand-in, and waits for the init's login. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected GameServer server;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void startGame() throws Exception {
        server = new GameServer(0);
        Constant.SERVER_URL = server.url();
        Constant.IP_URL = server.url() + "/getip.php";
        // These statics outlive a test in the same JVM, so they are emptied before the activity
        // starts.
        UnityPlayer.messages.clear();
        PlayBilling.reset();
        TenjinSDK.getInstance(null).events.clear();
        // Nulls the static fields sLoader and sVideoLoader so the new activity does not inherit
        // the previous test's values.
        for (Object[] field : new Object[][]{{FGUnityBridge.class, "sLoader"}, {MSDKVideoLoader.class, "sVideoLoader"}}) {
            java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // Tests start only after the init login has succeeded. Messages are then cleared so that
        // awaitMessage finds each test's own message first.
        awaitMessage("onGuestLoginSuccess");
        UnityPlayer.messages.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until found gives a value. */
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        // 500 rounds with 10 ms sleeps give up after about five seconds, plus the idling time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing came");
    }

    /** What Unity received for method, once it came. */
    public static String awaitMessage(String method) throws InterruptedException {
        return await(() -> {
            for (String[] m : UnityPlayer.messages) {
                // Only messages to FG_ForGameSDK_Object count, and the earliest match wins.
                if (m[0].equals("FG_ForGameSDK_Object") && m[1].equals(method)) {
                    return m[2];
                }
            }
            return null;
        });
    }

    /** The JSON that Unity received for method. */
    public static JSONObject awaitJson(String method) throws Exception {
        // Drops the message's first character and expects the JSON object right after it.
        return new JSONObject(awaitMessage(method).substring(1));
    }

    /** What a call hands its listener. */
    public static JSONObject result(Consumer<OnFGSDKCallbackListenner> call) throws InterruptedException {
        // The listener may be called off the test thread. Nulls are kept, so a null result still
        // ends the wait and is returned.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        call.accept(got::add);
        return await(() -> got.isEmpty() ? null : got).get(0);
    }

    public static boolean received(String method) {
        // Unlike awaitMessage, this checks any game object and returns at once without idling the
        // looper.
        return UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method));
    }
}
