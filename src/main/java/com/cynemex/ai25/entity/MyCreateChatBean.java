package com.cynemex.ai25.entity;

/**
 * A user-created chat of the create-chat list: name, intro and its unique modelType.
 */
public class MyCreateChatBean {
    public String name;
    public String essentialinformation;
    public String modelType;
}
