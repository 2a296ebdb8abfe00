/*
 * Callback with two outcomes: confirm with a string, or cancel.
 */
package com.cynemex.ai25.entity;

public interface IDialogCallBack2 {
    void ok(String text);

    void cancel();
}
