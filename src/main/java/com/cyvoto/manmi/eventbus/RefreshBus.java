/*
 * Immutable event whose message string is set only by the constructor.
 */
package com.cyvoto.manmi.eventbus;

public class RefreshBus {
    private String mMsg;

    public RefreshBus(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
