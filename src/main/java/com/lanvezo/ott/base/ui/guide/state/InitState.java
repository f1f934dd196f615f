package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.framework.config.BesTVConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.sdk.access.Qb.j;
import com.lanvezo.ott.sdk.access.Qb.k;
import com.lanvezo.ott.sdk.access.Qb.l;
import com.lanvezo.ott.sdk.access.Sb.b;
import com.lanvezo.ott.sdk.access.Vb.e;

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
        // startWork and endWork both run inside subscribe, so here the order is startWork,
        // endWork, then onSuccess.
        j.a(new l() {
            @Override
            public void subscribe(k emitter) {
                if (callback != null) {
                    callback.startWork();
                }

                // Runs without a network connection, because needInternetConnected is false.
                BesTVConfig.getInstance().init(GlobalContext.getInstance().getContext());

                if (callback != null) {
                    callback.endWork();
                }
                // Emits a single value and never completes. The first accept handler is the
                // success path.
                emitter.onNext(0);
            }
        }).b(com.lanvezo.ott.sdk.access.fc.b.a()).a(b.a()).a(new e() {
            @Override
            public void accept(Object ignore) {
                if (callback != null) {
                    callback.onSuccess();
                }
                onWorkSuccess();
            }
        }, new e<Throwable>() {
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
