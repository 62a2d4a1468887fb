package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine: the player view the activity shows, and UnitySendMessage, which
 * prints each message to Unity's scripts and keeps it in messages as {object, method, message}.
 */
public class UnityPlayer extends FrameLayout {
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        messages.add(new String[]{gameObject, method, message});
    }
}
