package com.tenjin.android;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Tenjin attribution service: one instance an app, keeping the events it is given. */
public class TenjinSDK {
    private static TenjinSDK sInstance;
    public final List<String> events = new CopyOnWriteArrayList<>();
    public boolean connected;

    public static synchronized TenjinSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TenjinSDK();
        }
        return sInstance;
    }

    public void connect() {
        connected = true;
    }

    public void eventWithName(String name) {
        events.add(name);
    }
}
