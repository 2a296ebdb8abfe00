package com.cynemex.ai25.net.common.vo;

/**
 * Reply of a password reset: the account whose password was set.
 */
public class FindUserPasswordByOrderVO {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
