package com.transsion.gamecore.bean;

/**
 * Plain reply: code 0 means success.
 */
public class ResponseFormat<T> {
    public int code;
    public String msg;
    public T data;
    public String errors;
}
