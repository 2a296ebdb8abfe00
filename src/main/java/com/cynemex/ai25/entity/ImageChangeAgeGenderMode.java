/*
 * Five modes, each with an int code from 0 to 4. setMode changes the shared enum constant itself,
 * so the new code is seen everywhere that constant is used.
 */
package com.cynemex.ai25.entity;

public enum ImageChangeAgeGenderMode {
    MODE_MAN(0),
    MODE_WOMEN(1),
    MODE_KID(2),
    MODE_OLD_MAN(3),
    MODE_AGE(4);
    private int mode;

    ImageChangeAgeGenderMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public ImageChangeAgeGenderMode setMode(int mode) {
        this.mode = mode;
        return this;
    }
}
