/*
 * Sends HTTP requests and hands each raw response body, or the error, to the NetInterface set
 * through SetPresent. Callers configure the object by chaining SetPresent and, optionally,
 * addHeader, then call a setData overload. setData adds a market entry to the query map and picks
 * a route based on whether headers were added, whether a body is given and the request type. Every
 * route builds a fresh ApiManager, runs the call on the io scheduler and delivers the result on
 * the Android main thread. The headers are shared state read when a request starts, so addHeader
 * must come before setData.
 */
package com.lanvezo.ott.data.net;

import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import okhttp3.RequestBody;

public class ApiPresent {
    /**
     * Header-less route, used by setData when no headers were added; it always sends a GET through
     * the manager's plain retrofit, whatever type the caller asked for.
     */
    private void createLink(final String url, final Map<String, String> param) {
        final ApiManager manager = new ApiManager();
        // A null param selects the overload without a query map.
        if (param == null) {
            // subscribeOn runs the request on an io thread, and observeOn moves onNext and onError
            // to the main thread; every route below uses the same pairing.
            manager.retrofit.create(ApiInterface.class)
                    .getApiData(url)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String obj) {
                            // The body is forwarded unparsed; with the scalars converter a single
                            // String is emitted per call.
                            mDataPresent.responseData(obj);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network failures and non-2xx responses both arrive here, the latter
                            // as an HttpException from Retrofit's RxJava adapter.
                            mDataPresent.onFailure(e);
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
            // Returning here stops the query-map branch below from sending a second request.
            return;
        }
        // param is sent as the query argument of getApiData.
        manager.retrofit.create(ApiInterface.class)
                .getApiData(url, param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String obj) {
                        mDataPresent.responseData(obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDataPresent.onFailure(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * Only NET_TYPE_POST sends anything. The manager's map is set from addHeader, so the client is
     * built with those headers and param is passed as query.
     */
    private void createLinkWithBody(final String url, final Map<String, String> param, RequestBody requestBody, final int type) {
        final ApiManager manager = new ApiManager();
        manager.setHeaders(mHeaders);
        if (type == NET_TYPE_POST) {
            // Body and query go out in one POST, and the results are delivered the same way as on
            // the GET routes.
            manager.getHeaderRetrofit().create(ApiInterface.class)
                    .postApiData(url, param, requestBody)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String obj) {
                            mDataPresent.responseData(obj);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mDataPresent.onFailure(e);
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }
    }

    /**
     * Overload for requests without a body; with a null body, PUT goes to putApiData instead of
     * putHistoryDataBody.
     */
    private void createLinkWithHeader(String url, Map<String, String> params, int type) {
        createLinkWithHeader(url, params, null, type);
    }

    /**
     * Headered route that copies this presenter's headers into a new manager and then dispatches
     * on type. PUT uses putHistoryDataBody when a body is present and putApiData when it is not.
     * Any type other than PUT or DELETE, POST included, falls through to the GET branch.
     */
    private void createLinkWithHeader(String url, Map<String, String> params, RequestBody requestBody, int type) {
        final ApiManager manager = new ApiManager();

        manager.setHeaders(mHeaders);
        if (type == NET_TYPE_PUT){
            // A null params map skips the PUT entirely, so neither callback fires and the
            // NetInterface never hears back.
            if (params!=null){
                if (requestBody==null){
                    manager.getHeaderRetrofit().create(ApiInterface.class)
                            .putApiData(url, params)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String obj) {
                                    mDataPresent.responseData(obj);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mDataPresent.onFailure(e);
                                }

                                @Override
                                public void onComplete() {

                                }

                            });
                }else{
                    LogUtils.debug("TAG", "SSS createLinkWithHeader url="+url);
                    manager.getHeaderRetrofit().create(ApiInterface.class)
                            .putHistoryDataBody(url, params, requestBody)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String obj) {
                                    mDataPresent.responseData(obj);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mDataPresent.onFailure(e);
                                }

                                @Override
                                public void onComplete() {

                                }

                            });
                }

            }
        }else if (type == NET_TYPE_DELETE){
            // Same rule as PUT: DELETE without params sends nothing and calls neither callback.
            if (params!=null){
                manager.getHeaderRetrofit().create(ApiInterface.class)
                        .deleteApiData(url, params)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String obj) {
                                mDataPresent.responseData(obj);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mDataPresent.onFailure(e);
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
            }
        }else{
            // A null params selects the overload without a query map; requestBody is not sent for
            // GET.
            if (params == null) {
                manager.getHeaderRetrofit().create(ApiInterface.class)
                        .getApiData(url)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String obj) {
                                mDataPresent.responseData(obj);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mDataPresent.onFailure(e);
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
            }else {
                manager.getHeaderRetrofit().create(ApiInterface.class)
                        .getApiData(url, params)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String obj) {
                                mDataPresent.responseData(obj);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mDataPresent.onFailure(e);
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
            }
        }
    }

    /**
     * Receives every callback; it must be set through SetPresent before a response arrives,
     * because the observers call it without a null check.
     */
    public NetInterface mDataPresent = null;
    /**
     * Null means no headers, in which case the three-argument setData takes the header-less
     * createLink route.
     */
    public Map<String, String> mHeaders = null;
    /**
     * Request types accepted by setData; in createLinkWithHeader, any value other than PUT or
     * DELETE acts as GET.
     */
    public final static int NET_TYPE_GET = 0;
    public final static int NET_TYPE_PUT = 1;
    public final static int NET_TYPE_DELETE = 2;
    public final static int NET_TYPE_POST = 3;

    /**
     * Returns this so that configuration can be chained, e.g. new
     * ApiPresent().SetPresent(cb).addHeader(h).setData(url, params).
     */
    public ApiPresent SetPresent(NetInterface pre) {
        mDataPresent = pre;
        return this;
    }

    /**
     * Keeps the caller's map by reference, without copying it, and returns this for chaining.
     */
    public ApiPresent addHeader(Map<String, String> map) {
        mHeaders = map;
        return this;
    }

    /**
     * Plain GET; it goes header-less unless addHeader was called first.
     */
    public void setData(String url, Map<String, String> param) {
        setData(url, param, NET_TYPE_GET);
    }

    /**
     * The caller's map is modified in place: a market entry from FlavorUtils is added unless one
     * is already there, so {vid=a1} becomes {vid=a1, market=<current flavor market>}. A null map
     * stays null. Without headers the type is ignored and a GET is sent; with headers it selects
     * PUT, DELETE or GET.
     */
    public void setData(String url, Map<String, String> param, int type) {
        if (param != null && !param.containsKey("market")) {
            param.put("market", FlavorUtils.getCurFlavorMarket());
        }
        if (mHeaders == null) {
            createLink(url, param);
        } else {
            createLinkWithHeader(url, param, type);
        }

    }

    /**
     * Entry point for requests with a body: a null requestBody sends nothing and fires no
     * callback. POST goes through createLinkWithBody, and any other type goes to the headered
     * route with mHeaders passed as is, even when it is null.
     */
    public void setData(String url, Map<String, String> param, RequestBody requestBody, int type) {
        LogUtils.debug("sss", "sss http setData="+url);
        if (param!=null&&!param.containsKey("market")){
            param.put("market", FlavorUtils.getCurFlavorMarket());
        }
        if (requestBody != null){
            LogUtils.info("sss", "sss http type="+type);
            if (type == NET_TYPE_POST){
                createLinkWithBody(url, param, requestBody, type);
            }else{
                createLinkWithHeader(url, param, requestBody, type);
            }
        }
    }

}
