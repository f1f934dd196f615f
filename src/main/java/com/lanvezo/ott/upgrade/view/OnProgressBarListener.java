package com.lanvezo.ott.upgrade.view;

/**
 * 下载进度回调接口
 */
public interface OnProgressBarListener {

    /**
     * 进度百分比
     * @param soFarBytes  已经下载的字节大小
     * @param totalBytes  文件总大小
     */
    void onProgressChange(int soFarBytes, int totalBytes);
}
