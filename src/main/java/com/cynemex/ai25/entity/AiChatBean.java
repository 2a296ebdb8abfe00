package com.cynemex.ai25.entity;

/**
 * An assistant of the chat list: name, intro (essentialinformation), prompt (content) and its
 * unique modelType.
 */
public class AiChatBean {
    public String name;
    public String essentialinformation;
    public String content;
    public String modelType;
}
