/*
 * Plain holder of three public strings: a name, a context and a system text.
 */
package com.cynemex.ai25.entity;

public class EventStrImgInputBean {
    public String name;
    public String context;
    public String system;

    public EventStrImgInputBean(String name, String context, String system) {
        this.name = name;
        this.context = context;
        this.system = system;
    }
}
