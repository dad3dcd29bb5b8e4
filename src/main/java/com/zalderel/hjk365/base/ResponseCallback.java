package com.zalderel.hjk365.base;

/**
 * 服务器响应回调接口
 */
public interface ResponseCallback {
    /**
     * 服务器响应回调方法
     * 
     * @param responseData 服务器发来的消息
     */
    public void response(ResponseData responseData);
}
