/*
 * Adds nothing to BaseEvent; only its distinct type sets it apart.
 */
package com.cynemex.ai25.net.event;

public class RegisterEvent extends BaseEvent{
}
