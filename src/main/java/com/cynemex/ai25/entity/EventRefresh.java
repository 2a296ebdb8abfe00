/*
 * Event object carrying a file path, optionally with a date. The three EVENTREFRESH tags are
 * non-final statics, so any code can reassign them; only TAG_CREATION is constant.
 */
package com.cynemex.ai25.entity;

public class EventRefresh {
    public static String EVENTREFRESH26 = "0x001f5564";
    public static String EVENTREFRESH25 = "0x001f532";
    public static String EVENTREFRESH1 = "0x001f4";
    public static final String TAG_CREATION = "TAG_CREATION";
    public String path;
    public String date;

    public EventRefresh(String path) {
        this.path = path;
    }

    public EventRefresh(String date, String path) {
        this.date = date;
        this.path = path;
    }
}
