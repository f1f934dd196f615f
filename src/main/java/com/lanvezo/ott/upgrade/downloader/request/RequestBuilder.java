package com.lanvezo.ott.upgrade.downloader.request;

import com.lanvezo.ott.upgrade.downloader.Priority;

/**
 * 请求生成接口
 */
public interface RequestBuilder {

    //设置优先级
    RequestBuilder setPriority(Priority priority);

    //设置请求头
    RequestBuilder setHeader(String name, String value);

    //设置连接超时时间
    RequestBuilder setConnectTimeout(int timeout);

    //设置读取流超时时间
    RequestBuilder setReadTimeout(int timeout);

    //设置用户指定代理
    RequestBuilder setUserAgent(String agent);

    //设置Tag
    RequestBuilder setTag(Object tag);

}
