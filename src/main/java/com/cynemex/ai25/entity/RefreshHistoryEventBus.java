package com.cynemex.ai25.entity;

/**
 * EventBus event: a creation record was saved.
 */
public class RefreshHistoryEventBus {
}
