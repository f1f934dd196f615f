package com.lanvezo.ott.data;

import com.lanvezo.ott.data.model.ErrorData;

/**
 * WebSocketApi calls these from OkHttp's socket thread, not the main thread, so UI work must be
 * posted to the main thread.
 */
public interface WebSocketApiInterface {

    /**
     * 文本消息
     */
    void onTextMessage(String msg);

    /**
     * 双向建立正常
     */
    void onOpen();

    /**
     * 二进制消息
     */
    void onBinaryMessage(byte[] data);
    /**
     * 与服务器端连接正在关闭
     * @param code 代码
     * @param reason 原因
     */
    void onClosing(int code, String reason);

    /**
     * 与服务器关闭连接
     * @param code 代码
     * @param reason 原因
     */
    void onDisconnected(int code, String reason);

    /**
     * 连接异常
     * @param errorData 异常信息
     */
    void onFailure(ErrorData errorData);
}
