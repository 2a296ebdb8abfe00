package com.cynemex.ai25.net.common.dto;

import com.cynemex.ai25.net.BaseDto;

/**
 * Name and password for register, login and cancelAccount (a one-key account cancels with "").
 */
public class LoginDto extends BaseDto {
    public String userName;
    public String password;

    public LoginDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
