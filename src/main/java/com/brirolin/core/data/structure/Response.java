package com.brirolin.core.data.structure;


/**
 * The server's JSON envelope as Retrofit reads it: ok is 1 on success, code and msg tell what
 * went wrong otherwise, and data carries the answer.
 */
public class Response<T> {
    private int ok;
    private int code;
    private String msg;
    private T data;
    private String status;

    public int getOk() {
        return ok;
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

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Response{ok=" + ok + ", code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
