/*
 * Fetches three sets of server data at once (home settings with the grey-mode flag, watch history
 * and bookmarks) and caches them in preferences and local DAOs before the guide moves on. Each
 * Observable wraps one NetApi request, writes what it got, then completes on both the success and
 * failure callbacks without emitting any item. The three are merged so that the callback gets
 * startWork when the merge is subscribed, and onSuccess with endWork only after all three requests
 * have returned.
 */
package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.blog.util.ModelUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.BookMarkDao;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.BookMarksData;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.GrieveBean;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataState extends GuideState<Object, Object> {

    public DataState() {
        super(GuideStateConstant.DATA);
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }

    /**
     * The three Observables are cold, so no request starts until the merge at the end subscribes.
     * The input array is not read.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void doRealWork(final GuideStateCallback callback, Object[] objects) {

        // 设置数据：导航页与灰色模式
        Observable settingObservable = Observable.create(new ObservableOnSubscribe() {
            // Runs on an IO thread because of subscribeOn below. Both NetApi callbacks complete
            // the emitter, so a failed settings request never fails the step.
            @Override
            public void subscribe(final ObservableEmitter emitter) {
                new NetApi().SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The grey flag ends up true only when "Grieve" parses to a bean whose
                            // enabled value is true. For example, a response of {} or a "Grieve"
                            // object that yields a null bean both leave KEY_IS_GREY false.
                            if (jsonObject.has("Grieve")) {
                                JSONObject grieveJsonObject = jsonObject.getJSONObject("Grieve");
                                GrieveBean grieveBean = ModelUtil.getModel(
                                        grieveJsonObject.toString(), GrieveBean.class);
                                // The cached value is read only so that the false write below can
                                // be skipped when the flag is already false.
                                boolean isGreyCacheValue = uiutils.getPreferenceKeyBooleanValue(
                                        GlobalContext.getInstance().getContext(), "KEY_IS_GREY", false);
                                if (grieveBean != null) {
                                    boolean isGrey = grieveBean.isEnabled();
                                    uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().getContext(), "KEY_IS_GREY", isGrey);
                                } else {
                                    if (isGreyCacheValue)
                                        uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().getContext(), "KEY_IS_GREY", false);
                                }
                            } else {
                                uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().getContext(), "KEY_IS_GREY", false);
                            }
                        } catch (Exception ignored) {
                        }

                        // The raw response is cached even when the JSON parse above threw and the
                        // exception was swallowed. On failure nothing is written, so the
                        // previously cached settings stay.
                        uiutils.setPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_DATA_HOME_NAV_TAB_SETTING", data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(ErrorData errorData) {
                        emitter.onComplete();
                    }
                }).getSettingData();
            }
        });

        // 历史数据
        Observable historyObservable = Observable.create(new ObservableOnSubscribe() {
            // History request. It runs the same way as the settings request: the subscription is
            // made on the IO thread and the emitter completes on both outcomes.
            @Override
            public void subscribe(final ObservableEmitter emitter) {
                new NetApi().SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getJSONArray throws when "items" is missing or is not an array.
                            // Control then jumps to the catch block, and local history is neither
                            // replaced nor cleared.
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            List<HistoryData.History> mHistorys = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each field is read with a get method, which throws on a
                                    // missing key. One malformed item abandons the whole list, and
                                    // the DAO is not touched.
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HistoryData.History history = new HistoryData.History();
                                    history.vid = object.getString("vid");
                                    history.title = object.getString("title");
                                    history.length = object.getLong("length");
                                    history.num = object.getInt("num");
                                    history.progress = object.getLong("progress");
                                    history.vimage = object.getString("vimage");
                                    history.himage = object.getString("himage");
                                    history.badge = object.getString("badge");
                                    history.importType = object.getString("importType");
                                    history.badge = object.getString("badge");
                                    mHistorys.add(history);
                                }
                            }

                            // An empty list means the server has no history, so the local table is
                            // cleared to match it. A non-empty list is handed to insert.
                            if (mHistorys.size() > 0) {
                                HistoryDao historyDao = new HistoryDao(GlobalContext.getInstance().getContext());
                                historyDao.insert(mHistorys);
                            } else {
                                HistoryDao historyDao = new HistoryDao(GlobalContext.getInstance().getContext());
                                historyDao.clear();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(ErrorData errorData) {
                        // A network failure leaves local history as it is and still completes, so
                        // the merge can finish.
                        emitter.onComplete();
                    }
                }).getHistoryData();
            }
        });

        // 书签数据
        Observable bookMarkObservable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) {
                new NetApi().SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The bookmark request mirrors the history request, except that every
                            // field is stored as a String. getString converts numeric JSON values
                            // to text, so numeric payload values are accepted.
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            List<BookMarksData.BookMark> mDataList = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    BookMarksData.BookMark bookMark = new BookMarksData.BookMark();
                                    bookMark.vid = object.getString("vid");
                                    bookMark.title = object.getString("title");
                                    bookMark.length = object.getString("length");
                                    bookMark.num = object.getString("num");
                                    bookMark.progress = object.getString("progress");
                                    bookMark.vimage = object.getString("vimage");
                                    bookMark.himage = object.getString("himage");
                                    bookMark.badge = object.getString("badge");
                                    bookMark.importType = object.getString("importType");
                                    bookMark.badge = object.getString("badge");
                                    mDataList.add(bookMark);
                                }
                            }

                            // An empty "items" array clears the local bookmarks. A missing array
                            // or a bad item reaches the catch block and leaves them untouched.
                            if (mDataList.size() > 0) {
                                BookMarkDao bookMarkDao = new BookMarkDao(GlobalContext.getInstance().getContext());
                                bookMarkDao.insert(mDataList);
                            } else {
                                BookMarkDao bookMarkDao = new BookMarkDao(GlobalContext.getInstance().getContext());
                                bookMarkDao.clear();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(ErrorData errorData) {
                        emitter.onComplete();
                    }
                }).getFavData();
            }
        });

        // merge subscribes to all three sources together and completes only after each one has
        // completed. The sources emit nothing, so onNext has no work. onSubscribe, and with it
        // startWork, fires on the calling thread at subscribe time. The terminal events arrive on
        // the main thread.
        Observable.merge(settingObservable, historyObservable, bookMarkObservable).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                if (callback != null) {
                    callback.startWork();
                }
            }

            @Override
            public void onNext(Object value) {
            }

            // Reached only when a source signals an error, for example when an exception escapes a
            // subscribe body. The callback gets onFailed and endWork, and the busy flag is
            // cleared.
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailed();
                    callback.endWork();
                }
                onWorkFailed();
            }

            // Success is reported once every request has returned, including requests that failed,
            // because their sources complete as well.
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
                onWorkSuccess();
            }
        });
    }

}
