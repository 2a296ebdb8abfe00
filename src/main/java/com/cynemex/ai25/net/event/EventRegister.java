/*
 * Plain carrier pairing a name with a password in public, mutable fields.
 */
package com.cynemex.ai25.net.event;

public class EventRegister {
    public String name;
    public String password;

    public EventRegister(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
