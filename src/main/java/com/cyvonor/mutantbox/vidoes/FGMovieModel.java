package com.cyvonor.mutantbox.vidoes;

import java.util.ArrayList;

public class FGMovieModel {
    public String path;
    public String video_name;
    public String pkg_name;
    public String app_id;
    public String shopLink;
    public ArrayList<FGMovieDataImageModel> imgs = new ArrayList<>();

    public static class FGMovieDataImageModel {
        public String imgPath;
        /** 0: the image fills the screen; otherwise it is shown whole. */
        public int type;
    }
}
