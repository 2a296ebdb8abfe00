package com.cynemex.ai25.net.common.dto;

/**
 * EventBus event carrying a session token to log in with (MainActivity → NetManager.logNetSingle).
 */
public class TokenDto {
    private final String token;

    public TokenDto(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
