/*
 * Initializes the BesTVConfig singleton on an IO thread without needing network, then reports
 * success to the callback on the main thread.
 */
package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.framework.config.BesTVConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class InitState extends GuideState<Object, Object> {

    public InitState() {
        super(GuideStateConstant.INIT);
    }

    @Override
    public boolean needInternetConnected() {
        return false;
    }

    @Override
    public void doRealWork(final GuideStateCallback callback, Object[] objects) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                if (callback != null) {
                    callback.startWork();
                }

                // If init throws, Observable.create routes the exception to the error consumer.
                // The endWork call below is then skipped, so onFailed arrives without endWork.
                BesTVConfig.getInstance().init(GlobalContext.getInstance().getContext());

                if (callback != null) {
                    callback.endWork();
                }
                // A single item is emitted and the source never completes. The success consumer
                // reacts to that one item.
                emitter.onNext(0);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object ignore) {
                if (callback != null) {
                    callback.onSuccess();
                }
                onWorkSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable ignore) {
                if (callback != null) {
                    callback.onFailed();
                }
                onWorkFailed();
            }
        });

    }

}
