/*
 * Adds server_id only when it is set, giving for example app_id=7&opgame_id=2&server_id=3.
 */
package com.cyvonor.mutantbox.mode.request;

public class OpenServiceRequest extends TestUsersRequest {
    private String server_id;

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    @Override
    public String toString() {
        return super.toString() + (server_id == null ? "" : "&server_id=" + server_id);
    }
}
