package com.cyvonor.mutantbox.constant;

public class Constant {
    public static final int APPID = 1028;
    public static final int OPID = 6001;
    public static final String GAMESERVICEID = "1";

    // The game server and the IP service; a run points them at another host.
    public static String SERVER_URL = "https://api.game-studio.example";
    public static String IP_URL = "https://ip.game-studio.example/getip.php";
    public static final String STORE_PAGE = "market://details?id=";
}
