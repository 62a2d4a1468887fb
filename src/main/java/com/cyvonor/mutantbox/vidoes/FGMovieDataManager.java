/*
 * A lazily created singleton holding one list. Every caller gets that same list, so
 * MSDKClient.setVideos clears and refills it in place for all readers.
 */
package com.cyvonor.mutantbox.vidoes;

import java.util.ArrayList;

/** The full-screen videos that the client was configured with. */
public class FGMovieDataManager {
    private static FGMovieDataManager sInstance;
    private final ArrayList<FGMovieModel> mFullScreenVideos = new ArrayList<>();

    public static synchronized FGMovieDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new FGMovieDataManager();
        }
        return sInstance;
    }

    public ArrayList<FGMovieModel> getAllAvailableFullScreenVideos() {
        return mFullScreenVideos;
    }
}
