/*
 * Callback that returns either plain text or a chosen ModelInfo.
 */
package com.cynemex.ai25.entity;

public interface IDialogCallBack3 {
    void ok(String text);

    void beanBack(ModelInfo modelInfo);

}
