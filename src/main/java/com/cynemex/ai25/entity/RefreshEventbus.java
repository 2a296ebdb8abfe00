package com.cynemex.ai25.entity;

/**
 * EventBus event: a chat list changed (1000 = assistant list, 1001 = create-chat list).
 */
public class RefreshEventbus {
    public int type;

    public RefreshEventbus(int type) {
        this.type = type;
    }
}
