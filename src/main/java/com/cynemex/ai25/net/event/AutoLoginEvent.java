package com.cynemex.ai25.net.event;

/**
 * Posted after a login (LoginNet.login, NetManager.logNetSingle); success means the login data is
 * cached, else msg is the server's reason.
 */
public class AutoLoginEvent {
    private final boolean success;
    private final String msg;

    public AutoLoginEvent(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
