/*
 * Callback that returns a string map with a task id, or a cancel.
 */
package com.cynemex.ai25.entity;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IDialogCallBack4 {
    void ok(@NotNull Map<String, String> map,@NotNull String taskId);

    void cancel();
}
