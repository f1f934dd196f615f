package com.lanvezo.ott.base.ui.guide.callback;

/**
 * 状态转接对象
 *
 */
public interface GuideStateCallback {

    /**
     * 开始工作
     */
    void startWork();

    /**
     * 工作成功
     */
    void onSuccess();

    /**
     * 结束工作，不论成功或者失败
     */
    void endWork();

    /**
     * 失败
     */
    void onFailed();

    /*
    * 通知引导完成
    */
    void onGuideFinished();

}
