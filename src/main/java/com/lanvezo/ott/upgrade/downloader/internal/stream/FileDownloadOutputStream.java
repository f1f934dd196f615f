package com.lanvezo.ott.upgrade.downloader.internal.stream;

import java.io.IOException;

/**
 * 文件写入接口
 */
public interface FileDownloadOutputStream {

    //文件写入
    void write(byte[] data, int offset, int count) throws IOException;

    //刷新并同步
    void flushAndSync() throws IOException;

    //关闭
    void close() throws IOException;

    //查找文件位置
    void seek(long length) throws IOException;

    //设置文件长度
    void setLength(long length) throws IOException;

}
