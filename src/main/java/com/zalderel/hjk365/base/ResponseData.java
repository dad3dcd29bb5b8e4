/*
 * Plain holder for a parsed server reply: code, message, error message, payload and an extra
 * object, filled through public fields; extra has no getter.
 */
package com.zalderel.hjk365.base;

/**
 * 服务器响应消息
 */
public class ResponseData {
    /**
     * 错误信息
     */
    public String errorMessage;

    /**
     * 服务器响应码
     */
    public int code;

    /**
     * 服务器响应消息
     */
    public String message;

    /**
     * 服务器发送的数据
     */
    public Object data;

    /**
     * 额外数据
     */
    public Object extra;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
