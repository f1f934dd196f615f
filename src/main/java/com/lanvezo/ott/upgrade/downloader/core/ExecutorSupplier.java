package com.lanvezo.ott.upgrade.downloader.core;

import java.util.concurrent.Executor;

/**
 * 执行器提供类接口
 */
public interface ExecutorSupplier {

    //提供主线程执行器
    Executor forMainThreadTasks();

    //提供核心线程执行器
    Executor forBackgroundTasks();

    //提供下载线程
    DownloadExecutor forDownloadTasks();
}
