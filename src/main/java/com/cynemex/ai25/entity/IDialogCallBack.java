/*
 * Single-method callback that hands a string result back to the caller.
 */
package com.cynemex.ai25.entity;

public interface IDialogCallBack {
    void ok(String text);
}
