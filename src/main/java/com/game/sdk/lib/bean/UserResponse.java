/*
 * Serializable so that the login broadcasts can carry it as an intent extra.
 */
package com.game.sdk.lib.bean;

import java.io.Serializable;

public class UserResponse implements Serializable {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
