package com.lanvezo.ott.upgrade.downloader.database;

import java.util.List;

/**
 * 下载数据库操作接口
 */
public interface DbHelper {

    //新增下载数据
    void insert(DownloadModel model);

    //更新下载数据
    void update(DownloadModel model);

    //更新下载进度
    void updateProgress(int id, long soFarBytes, long totalBytes);

    //删除下载数据
    void remove(int id);

    //查找下载数据
    DownloadModel find(int id);

    //清除下载数据
    void clear();

    //获取未下载完成的数据
    List<DownloadModel> getUnwantedModels(int status);
}
