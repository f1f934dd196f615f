/*
 * Each public call builds a URL from an AuthConfig base plus a fixed path and turns its arguments
 * into query parameters with params. It then starts the request through a new ApiPresent made by
 * present(), which attaches the stored client id and forwards the reply to the receiver set with
 * SetPresent. The receiver is read when a reply arrives, not when the call starts, so replacing or
 * clearing it also redirects or drops replies still in flight. Failures are logged and converted
 * by toErrorData before they reach the receiver. download works on its own: it uses the shared
 * OkHttp client directly on a thread of its own and reports through its own callback.
 */
package com.lanvezo.ott.data;

import android.content.Context;

import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.net.ApiPresent;
import com.lanvezo.ott.data.net.HttpClient;
import com.lanvezo.ott.data.net.NetInterface;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.HttpException;

/**
 * The app's server calls. Each method builds its request on the bases of AuthConfig and hands the
 * raw body to NetApiInterface.responseData, or an ErrorData to onFailure, on the main thread
 * (ApiPresent). Every request carries the client id as the "clientid" header, which is also what
 * lets ApiPresent send PUT and DELETE.
 */
public class NetApi {
    public static final String TAG = "NetApi";
    /**
     * Page size sent by both getFavData and getHistoryData.
     */
    public static final int FAV_PAGE_SIZE = 40;

    /**
     * May be null. Replies then go nowhere, though failures are still logged.
     */
    public NetApiInterface mPresent;

    /**
     * Returns this so calls can be chained, as in new NetApi().SetPresent(r).getUserInfo().
     */
    public NetApi SetPresent(NetApiInterface present) {
        mPresent = present;
        return this;
    }

    private static Context context() {
        return GlobalContext.getInstance().getContext();
    }

    private static AuthConfig config() {
        return AuthConfig.getInstance();
    }

    /**
     * Reads the arguments as key, value pairs. A pair whose value is null is left out, and a
     * trailing key with no value is ignored. For example, params("type", null, "benefit", "x",
     * "page") gives only {benefit=x}.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Builds a new ApiPresent for each request. The client id is read from preferences every time,
     * so a change to KEY_CLIENTID applies from the next request, and an unset id is sent as an
     * empty header.
     */
    private ApiPresent present() {
        Map<String, String> headers = new HashMap<>();
        headers.put("clientid", uiutils.getPreferenceKeyValue(context(), "KEY_CLIENTID", ""));
        return new ApiPresent().addHeader(headers).SetPresent(new NetInterface() {
            @Override
            public void responseData(String data) {
                if (mPresent != null) {
                    mPresent.responseData(data);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.error(TAG, "request failed: " + e);
                if (mPresent != null) {
                    mPresent.onFailure(toErrorData(e));
                }
            }
        });
    }

    /**
     * An HTTP error keeps the server's {"code","msg","benefit"} when its body holds them, else the
     * status code; any other failure is code "-1" with the exception's message.
     */
    public static ErrorData toErrorData(Throwable e) {
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            // Starts from the status code and reason phrase, for example 401 with "Unauthorized",
            // as the fallback.
            ErrorData errorData = new ErrorData(String.valueOf(he.code()), he.message());
            try {
                // A missing or non-JSON error body throws here and the exception is swallowed,
                // which keeps the status fallback. A body such as {"code":"1002","msg":"expired"}
                // replaces both values, and any key the body lacks keeps its fallback.
                JSONObject body = new JSONObject(he.response().errorBody().string());
                errorData = new ErrorData(body.optString("code", errorData.code), body.optString("msg", errorData.msg));
                // benefit stays null when the body has no such key.
                errorData.benefit = body.optString("benefit", null);
            } catch (Exception ignore) {
            }
            // On this path ErrorCode always mirrors code.
            errorData.ErrorCode = errorData.code;
            return errorData;
        }
        // String.valueOf turns a null message into the text "null" rather than a null msg.
        return new ErrorData("-1", String.valueOf(e.getMessage()));
    }

    private void get(String url, Map<String, String> params) {
        present().setData(url, params, ApiPresent.NET_TYPE_GET);
    }

    // ---- static json (settings, home pages, tags, upgrade) ----

    public void upgradeCheck() {
        get(config().getStaticJsonUrl() + "app/upgrade.json", params());
    }

    public void getSettingData() {
        get(config().getStaticJsonUrl() + "app/setting.json", params());
    }

    /**
     * versionName is sent as the version query parameter and is dropped when null.
     */
    public void getGreyMode(String versionName) {
        get(config().getStaticJsonUrl() + "app/grey.json", params("version", versionName));
    }

    public void getAllTags() {
        get(config().getStaticJsonUrl() + "app/tags.json", params());
    }

    /**
     * epgId becomes the file name in the path, for example epg/home.json for "home".
     */
    public void getHomePageList(String epgId) {
        get(config().getStaticJsonUrl() + "epg/" + epgId + ".json", params());
    }

    // ---- account ----

    public void macLogin() {
        get(config().getOpenUrl() + "user/maclogin",
                params("deviceid", uiutils.getPreferenceKeyValue(context(), "KEY_SN", "")));
    }

    public void userLogout() {
        get(config().getOpenUrl() + "user/logout", params());
    }

    public void getUserQrCode() {
        get(config().getOpenUrl() + "user/qrcode", params());
    }

    /**
     * url is absolute; it goes through the server setting like the AuthConfig bases.
     */
    public void getScanResult(String url, String sessionId) {
        get(config().getServerUrl(url), params("session_id", sessionId));
    }

    /**
     * The reply sets the session cookie that getUserInfo then carries (HttpClient's cookie jar).
     */
    public void getUserLoginStatus(String path, String accessToken) {
        get(config().getOpenUrl() + path, params("access_token", accessToken));
    }

    public void getUserInfo() {
        get(config().getOpenUrl() + "user/info", params());
    }

    // ---- pay products and promotions ----

    public void getProductlist() {
        get(config().getPayProductUrl() + "products", params());
    }

    /**
     * Arguments left null are dropped by params, so the request carries only the filters given.
     */
    public void getProductlist(String itemCode, String itemType, String benefit) {
        get(config().getPayProductUrl() + "products",
                params("itemcode", itemCode, "type", itemType, "benefit", benefit));
    }

    public void getPromotions() {
        get(config().getPromotionUrl() + "promotions", params());
    }

    // ---- catalogue: tags, search, detail, play ----

    /**
     * query is "tags?..." relative to the kids base.
     */
    public void getTagData(String query) {
        get(config().getKidsUrl() + query, params());
    }

    public void getHomenavTags(String name) {
        get(config().getKidsUrl() + "homenav", params("name", name));
    }

    /**
     * query is the query string of a tags request.
     */
    public void getHomenavTagDetail(String query) {
        get(config().getKidsUrl() + "tags?" + query, params());
    }

    /**
     * page and pageSize are sent as decimal strings, and the keyword is dropped when key is null.
     */
    public void getSearchData(String key, int page, int pageSize) {
        get(config().getKidsUrl() + "search",
                params("keyword", key, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize)));
    }

    public void getTensorFlowRecommends() {
        get(config().getTensorFlowRecommendUrl() + "recommend/hot", params());
    }

    public void getVideoDetail(String vid) {
        get(config().getKidsUrl() + "videos/" + vid, params());
    }

    public void getRecommend(String vid) {
        get(config().getKidsUrl() + "videos/" + vid + "/recommend", params());
    }

    /**
     * Same endpoint as the one-argument form, with an added size parameter.
     */
    public void getRecommend(String vid, int size) {
        get(config().getKidsUrl() + "videos/" + vid + "/recommend", params("size", String.valueOf(size)));
    }

    public void getPlayUrl(String vid, String bitrate) {
        get(config().getKidsUrl() + "play", params("vid", vid, "bitrate", bitrate));
    }

    /**
     * Same play endpoint as getPlayUrl, but the item is named by episode instead of vid.
     */
    public void getEpisodesUrl(String episodeId, String bitrate) {
        get(config().getKidsUrl() + "play", params("episode", episodeId, "bitrate", bitrate));
    }

    public void getLiveRates(String code) {
        get(config().getKidsUrl() + "live/rates", params("code", code));
    }

    public void getLiveRateUrl(String code, String bitrate) {
        get(config().getKidsUrl() + "live/play", params("code", code, "bitrate", bitrate));
    }

    // ---- courses ----

    public void getInterestClass(int period) {
        get(config().getKidsUrl() + "course/interest", params("period", String.valueOf(period)));
    }

    public void getScheduleClass(int period) {
        get(config().getKidsUrl() + "course/schedule", params("period", String.valueOf(period)));
    }

    /**
     * Paged list from course/previous, filtered by period and type.
     */
    public void getScheduleTypeClass(int period, String type, int page, int pageSize) {
        get(config().getKidsUrl() + "course/previous", params("period", String.valueOf(period), "type", type,
                "page", String.valueOf(page), "pagesize", String.valueOf(pageSize)));
    }

    // ---- favourites and history (per client) ----

    public void getFav(String vid) {
        get(config().getBookMarkHistoryUrl() + "/favorites/" + vid, params());
    }

    /**
     * PUT without a body. params() is empty, so the video id in the path is the only argument.
     */
    public void putFav(String vid) {
        present().setData(config().getBookMarkHistoryUrl() + "/favorites/" + vid, params(), ApiPresent.NET_TYPE_PUT);
    }

    public void deleteFav(String vid) {
        present().setData(config().getBookMarkHistoryUrl() + "/favorites/" + vid, params(), ApiPresent.NET_TYPE_DELETE);
    }

    /**
     * Asks for page 1.
     */
    public void getFavData() {
        getFavData(1);
    }

    public void getFavData(int page) {
        get(config().getBookMarkHistoryUrl() + "/favorites",
                params("page", String.valueOf(page), "pagesize", String.valueOf(FAV_PAGE_SIZE)));
    }

    public void getHistory(String vid) {
        get(config().getBookMarkHistoryUrl() + "/histories/" + vid, params());
    }

    public void putHistory(String vid, String episodeId, int num, long progress) {
        String body;
        try {
            // Example: episodeId "e7", num 3 and progress 120000 give
            // {"episode":"e7","num":3,"progress":120000}. A null episodeId leaves the episode key
            // out, because JSONObject.put removes a key when its value is null.
            body = new JSONObject().put("episode", episodeId).put("num", num).put("progress", progress).toString();
        } catch (Exception e) {
            // Fallback so the request still goes out if building the JSON throws.
            body = "{}";
        }
        // Unlike putFav, this PUT carries the JSON body with an explicit UTF-8 JSON media type.
        present().setData(config().getBookMarkHistoryUrl() + "/histories/" + vid, params(),
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body), ApiPresent.NET_TYPE_PUT);
    }

    public void deleteHistory(String vid) {
        present().setData(config().getBookMarkHistoryUrl() + "/histories/" + vid, params(), ApiPresent.NET_TYPE_DELETE);
    }

    public void getHistoryData() {
        getHistoryData(1);
    }

    public void getHistoryData(int page) {
        get(config().getBookMarkHistoryUrl() + "/histories",
                params("page", String.valueOf(page), "pagesize", String.valueOf(FAV_PAGE_SIZE)));
    }

    // ---- file download ----

    /**
     * Fetches url on a worker thread into the app's files as app-<versionName>.apk, reporting
     * progress 0..100, then the file path; all callbacks come from that worker thread.
     */
    public void download(final String url, final String versionName, final DownloadInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks this worker thread until the response headers arrive.
                    Response response = HttpClient.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // A non-2xx status closes the response and is turned into an IOException, so
                    // it reaches onDownloadFailed like any other error.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new java.io.IOException("download failed: HTTP " + response.code());
                    }
                    // getExternalFilesDir returns null when shared storage is unavailable, so the
                    // internal files directory is the fallback.
                    File dir = context().getExternalFilesDir(null);
                    if (dir == null) {
                        dir = context().getFilesDir();
                    }
                    // An existing file with the same name is overwritten.
                    File file = new File(dir, "app-" + versionName + ".apk");
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0 for the whole copy.
                    long total = response.body().contentLength();
                    long done = 0;
                    // Starting at -1 makes the first chunk report a value, even at 0 percent.
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    InputStream in = response.body().byteStream();
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(file);
                    } catch (Exception e) {
                        // If the file cannot be opened, the response is closed before the error is
                        // rethrown to the outer catch.
                        response.close();
                        throw e;
                    }
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // done * 100 is computed as a long so large files cannot overflow it.
                            // For example, total 2,000,000 and done 1,000,000 give 50, while done
                            // 8,192 gives 0.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Only changes are reported, so many chunks within the same percent
                            // produce a single callback.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                callback.onDownloading(progress);
                            }
                        }
                    } finally {
                        // Both are closed even when a read or write fails, and closing the
                        // response also releases its body stream.
                        out.close();
                        response.close();
                    }
                    // Sends a final 100, which the loop never reaches when the length is unknown.
                    if (lastProgress != 100) {
                        callback.onDownloading(100);
                    }
                    callback.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    LogUtils.error(TAG, "download failed: " + e);
                    // Every exception from the steps above ends here, including the HTTP status
                    // error and file errors.
                    callback.onDownloadFailed(e);
                }
            }
        }, "NetApi-download").start();
    }
}
