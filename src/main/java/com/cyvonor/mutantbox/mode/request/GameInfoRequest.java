package com.cyvonor.mutantbox.mode.request;

public class GameInfoRequest {
    private String app_id;
    private String sign;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    /** The request's parameters, which the sign is the md5 of. */
    @Override
    public String toString() {
        return "app_id=" + app_id;
    }
}
