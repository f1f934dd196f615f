/*
 * Asks the server for an upgrade check on an IO thread and keeps the response, with null made safe
 * by safeString, in mUpgradeResponse for getResult. On a response the step reports onSuccess and
 * clears its busy flag through onWorkSuccess. A failed check is logged, clears the flag through
 * onWorkFailed and still reports onSuccess, so the guide proceeds either way.
 */
package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class UpgradeState extends GuideState<Object, Object> {

    public static final String TAG = "UpgradeState";

    /**
     * The field is set only on a response, so after a failure it keeps null or the value from an
     * earlier run.
     */
    public String mUpgradeResponse;

    public UpgradeState() {
        super(GuideStateConstant.UPGRADE);
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }

    @Override
    public void doRealWork(final GuideStateCallback callback, Object[] objects) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter emitter) {
                if (callback != null) {
                    callback.startWork();
                }
                new NetApi().SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String data) {
                        String res = StringUtils.safeString(data);
                        mUpgradeResponse = res;
                        LogUtils.info(TAG, "Upgrade:" + res);
                        // One item is emitted and the source never completes. Only this first item
                        // triggers the success consumer.
                        emitter.onNext(res);
                    }

                    @Override
                    public void onFailure(ErrorData errorData) {
                        String msg = String.format("ErrorCode=%s,Message=%s",
                                errorData.errorCode, errorData.message);
                        LogUtils.error(TAG, msg);
                        emitter.onError(new Exception(msg));
                    }

                }).upgradeCheck();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object ignore) {
                // The consumer already runs on the main thread. Passing an empty Observable
                // through observeOn defers the body to a later main-thread task instead of running
                // it inline.
                Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() {
                        onWorkSuccess();
                        if (callback != null) {
                            callback.onSuccess();
                            callback.endWork();
                        }
                    }
                }).subscribe();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable ignore) {
                // The failure path defers in the same way. It clears the flag through onWorkFailed
                // but calls onSuccess on the callback.
                Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() {
                        onWorkFailed();
                        if (callback != null) {
                            callback.onSuccess();
                            callback.endWork();
                        }

                    }
                }).subscribe();
            }
        });

    }

    @Override
    public Object getResult() {
        return mUpgradeResponse;
    }

}
