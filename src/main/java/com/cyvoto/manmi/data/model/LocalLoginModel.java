/*
 * Holds the saved login fields. The getters return the public fields as they are, and quanId has
 * no getter.
 */
package com.cyvoto.manmi.data.model;

/**
 * 本地保存的登录信息，未登录时userId为""
 */
public class LocalLoginModel {
    public String userId;
    public String token;
    public String sessionId;
    public String quanId;//自己创建的圈子，没有为"0"

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }
}
