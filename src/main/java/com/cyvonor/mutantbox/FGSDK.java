package com.cyvonor.mutantbox;

import android.content.Context;

/** Holds the context the client was created with. */
public class FGSDK {
    private static final FGSDK sInstance = new FGSDK();
    private Context mContext;

    public static FGSDK getInstances() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        mContext = context;
    }
}
