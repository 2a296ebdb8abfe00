/*
 * Carries no data; an instance signals only through its type.
 */
package com.cynemex.ai25.net.event;

public class TokenEvent {

    public TokenEvent(){
    }
}
