package com.cynemex.ai25.entity;

/**
 * A drawing style: its icon resource and title.
 */
public class CreativeDefaultBean {
    public int icon;
    public String title;

    public CreativeDefaultBean(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
