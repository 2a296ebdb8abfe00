package com.cynemex.ai25.net;

/**
 * Envelope of every server reply: {"code":200,"msg":"…","data":…}. code 200 means success; a
 * transport failure is reported as code -1 with the exception text.
 */
public class DataResponse<T> {
    private int code;
    private String msg;
    private T data;

    public DataResponse() {
    }

    public DataResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean success() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
