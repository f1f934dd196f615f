package com.lanvezo.ott.framework.config.adapter;

/**
 * Paths are returned without a trailing slash, and callers append "/" and a file name.
 */
public interface IPathAdapter {
    /**
     * 获取配置文件目录
     *
     * @return 配置文件所在的文件目录
     */
    String getConfigPath();

    /**
     * 获取数据文件目录
     *
     * @return 数据文件所在的文件目录
     */
    String getDataPath();


    /**
     * 获取图片文件目录
     *
     * @return 图片文件所在的文件目录
     */
    String getImagePath();


}
