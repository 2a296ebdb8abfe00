package com.cynemex.ai25.net.constants;

/**
 * Paid features; CacheUtils.canUse(feature) tells whether the logged-in user may use one without
 * the trial count (a VIP may).
 */
public enum FeatureEnum {
    AI_TOOL
}
