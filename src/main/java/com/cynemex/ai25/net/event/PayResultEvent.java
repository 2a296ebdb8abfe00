/*
 * Pairs a success flag with a result string; both setters return this for chaining, and a new
 * instance reports false and null until set.
 */
package com.cynemex.ai25.net.event;

public class PayResultEvent {
    private boolean success;
    private String result;

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
