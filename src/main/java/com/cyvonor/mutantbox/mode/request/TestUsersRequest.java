/*
 * Appends opgame_id to the game-info query, and an unset value appears as opgame_id=null.
 */
package com.cyvonor.mutantbox.mode.request;

public class TestUsersRequest extends GameInfoRequest {
    private String opgame_id;

    public void setOpgame_id(String opgame_id) {
        this.opgame_id = opgame_id;
    }

    @Override
    public String toString() {
        return super.toString() + "&opgame_id=" + opgame_id;
    }
}
