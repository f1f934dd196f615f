package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.sdk.access.Qb.j;
import com.lanvezo.ott.sdk.access.Qb.k;
import com.lanvezo.ott.sdk.access.Qb.l;
import com.lanvezo.ott.sdk.access.Sb.b;
import com.lanvezo.ott.sdk.access.Vb.a;
import com.lanvezo.ott.sdk.access.Vb.e;

public class UpgradeState extends GuideState<Object, Object> {

    public static final String TAG = "UpgradeState";

    /**
     * Raw upgrade response, normalised by safeString. It is null until a response arrives, and
     * getResult returns it.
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
        // Each response handler signals exactly one event: a value on success or an error on
        // failure.
        j.a(new l<Object>() {
            @Override
            public void subscribe(final k emitter) {
                if (callback != null) {
                    callback.startWork();
                }
                new NetApi().SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String data) {
                        String res = StringUtils.safeString(data);
                        // Stored before emitting, so getResult already returns it when the success
                        // path runs.
                        mUpgradeResponse = res;
                        LogUtils.info(TAG, "Upgrade:" + res);
                        emitter.onNext(res);
                    }

                    @Override
                    public void onFailure(ErrorData errorData) {
                        String msg = String.format("ErrorCode=%s,Message=%s",
                                errorData.errorCode, errorData.message);
                        LogUtils.error(TAG, msg);
                        // errorData must be non-null, because its fields are read to build the
                        // message.
                        emitter.onError(new Exception(msg));
                    }

                }).upgradeCheck();
            }
        }).b(com.lanvezo.ott.sdk.access.fc.b.a()).a(b.a()).a(new e() {
            @Override
            public void accept(Object ignore) {
                j.b().a(b.a()).a(new a() {
                    @Override
                    public void run() {
                        // The busy flag is cleared before the callback is told of success.
                        onWorkSuccess();
                        if (callback != null) {
                            callback.onSuccess();
                            callback.endWork();
                        }
                    }
                }).f();
            }
        }, new e<Throwable>() {
            @Override
            public void accept(Throwable ignore) {
                // Both paths end in onSuccess and endWork, so a failed check does not stop the
                // guide. The paths differ only in calling onWorkFailed here.
                j.b().a(b.a()).a(new a() {
                    @Override
                    public void run() {
                        onWorkFailed();
                        if (callback != null) {
                            callback.onSuccess();
                            callback.endWork();
                        }

                    }
                }).f();
            }
        });

    }

    /**
     * Returns the stored response instead of the base class field.
     */
    @Override
    public Object getResult() {
        return mUpgradeResponse;
    }

}
