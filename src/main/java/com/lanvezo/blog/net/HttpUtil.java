/*
 * Sends stored log records to a server with OkHttp and keeps the local table in step with the
 * outcome. Each record is a map with logkey and data entries; the data string is turned into a map
 * by ModelUtil, tagged with an action entry, serialised to JSON, encrypted and sent as the tv
 * parameter. updateData2Net sends a whole batch in one form POST, while getOneByOne sends records
 * one at a time by GET, starting each request only from the previous callback. On success the
 * matching rows are deleted through DBUtil; on failure records not already in the table are saved
 * there.
 */
package com.lanvezo.blog.net;

import com.lanvezo.blog.BLogSdkListener;
import com.lanvezo.blog.db.DBUtil;
import com.lanvezo.blog.util.LogUtil;
import com.lanvezo.blog.util.ModelUtil;
import com.lanvezo.blog.util.SecretUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    /**
     * One shared client, so all requests reuse its connection pool and dispatcher threads.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .build();
    /**
     *
     * @param url 请求地址
     * @param listener 回调
     */
    public static void get(String url,ResonpseListener listener){
        // The call is asynchronous: listener callbacks run on an OkHttp background thread, not the
        // caller's, and a non-2xx status reaches onFial carrying the code.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    listener.onFial(e);
                }

            }
            @Override
            public void onResponse(Call call, Response response) {
                // body().string() reads the whole body; an error while reading also goes to
                // onFial, and finally closes the response even when there is no listener.
                try {
                    if(listener!=null) {
                        if(response.isSuccessful()){
                            //请求成功获得数据
                            listener.onSuc(response.body().string());
                        }else{
                            //失败
                            listener.onFial(new Exception("http code: " + response.code()));
                        }
                    }
                } catch (Exception e) {
                    if(listener!=null){
                        listener.onFial(e);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     *
     * @param url 请求地址
     * @param tv 请求参数
     * @param listener 回调
     */
    public static  void post(String url, String tv, ResonpseListener listener){
        FormBody.Builder  builder = new FormBody.Builder();
        // The encrypted payload travels as a single form field named tv.
        builder.add("tv", tv);
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    listener.onFial(e);
                }
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if(listener!=null) {
                        if(response.isSuccessful()){
                            //请求成功获得数据
                            listener.onSuc(response.body().string());
                        }else {
                            //失败
                            listener.onFial(new Exception("http code: " + response.code()));
                        }
                    }

                } catch (Exception e) {
                    if(listener!=null){
                        listener.onFial(e);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void updateData2Net( List<Map<String, String>> mapList,final BLogSdkListener listener){
        try {
            // The caller's list is copied and then cleared, so it is empty on return; the final
            // copy is what both callbacks later walk.
            final List<Map<String, String>> items = new ArrayList<>();
            for(Map<String, String> m: mapList){
                items.add( m );
            }
            mapList.clear();


            List<Map<String, String>> data=new ArrayList<>();
            LogUtil.e("updateData2Net-->count="+items.size());
            for(Map<String, String> item:items) {

                String keyName = item.get("logkey");
                String keyValue = item.get("data");
                // For an item with logkey "open" and data d, the sent map is the one parsed from d
                // plus action="open".
                Map<String,String> intervene= ModelUtil.getMap(keyValue);
                intervene.put("action",keyName);
                LogUtil.e("updateData2Net-->" + keyName +"="+keyValue);
                data.add(intervene);

            }
            LogUtil.e("updateData2Net-->end");

            // The whole list of maps is serialised as one JSON string, so a single request carries
            // every record.
            String json = ModelUtil.getJson(data);

            String str = SecretUtil.encrypt(json);

            String url = PsdkUrl.GetPsdkUrl();
            post(url, str,new ResonpseListener() {
                @Override
                public void onFial(Exception e) {
                    LogUtil.e("updateData2Net-->onFial: "+e.getMessage());
                    for(Map<String, String> item1:items){
                        List<Map<String, String>> list = DBUtil.queryByActionValue(item1.get("data"));
                        if(list==null||list.size()==0){
                            DBUtil.save2DB(item1);
                        }
                    }
                    // exitSuc is called after failure, after success and after an exception before
                    // sending, so it marks the end of the attempt rather than its result.
                    if(listener!=null){
                        listener.exitSuc();
                    }
                }

                @Override
                public void onSuc(String str) {
                    LogUtil.e("updateData2Net-->onSuc:" + str);
                    // Rows matching each sent record's data are deleted; records that were never
                    // stored find no rows and are skipped.
                    for(Map<String, String> item1:items){
                        List<Map<String, String>> list = DBUtil.queryByActionValue(item1.get("data"));
                        if(list!=null&&list.size()>0){
                            DBUtil.deleteByActionValue(list);
                        }
                    }
                    if(listener!=null){
                        listener.exitSuc();
                    }
                }
            });

        } catch (Exception e) {
           // An exception while building or queuing the request still calls exitSuc, so the caller
           // is told the attempt ended.
           e.printStackTrace();
            if(listener!=null){
                listener.exitSuc();
            }
        }
    }

    /**
     * Moves the caller's records into a private list and clears the argument, then hands that list
     * to getOneByOne, which consumes it.
     */
    public static void updateData2NetOneByOne( List<Map<String, String>> maps){
        try {
            List<Map<String, String>> items = new ArrayList<>();
            for(Map<String, String> m: maps){
                items.add( m );
            }
            maps.clear();
            getOneByOne(items);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 逐条发送
     */
    public static void getOneByOne(final List<Map<String, String>> maps){
        try {
            // An empty list ends the chain; each call removes the head, so there is one request
            // per record and the recursion stops when all have been tried.
            if(maps.size()<=0){
                return;
            }
            // The head is removed before sending, so from here maps holds only records not yet
            // attempted.
            final Map item=maps.get(0);
            maps.remove(0);
            String keyName = (String)item.get("logkey");
            final String keyValue = (String)item.get("data");
            Map<String,String> intervene= ModelUtil.getMap(keyValue);
            intervene.put("action",keyName);

            String json = ModelUtil.getJson(intervene);
            LogUtil.e(json);

            String str = SecretUtil.encrypt(json);

            String url = PsdkUrl.GetPsdkUrl();

            // Unlike post, this GET carries the encrypted payload in the tv query parameter.
            url=url+"?tv=" +str;
            LogUtil.e( url);

            get(url, new ResonpseListener() {
                @Override
                public void onSuc(String response) {
                    LogUtil.e("getOneByOne|onSuc:" + response);
                    List<Map<String, String>> list = DBUtil.queryByActionValue(keyValue);
                    if(list!=null&&list.size()>0){
                        DBUtil.deleteByActionValue(list);
                    }
                    // The next record is sent only from this callback, so requests run strictly
                    // one after another, never in parallel, each on an OkHttp thread.
                    getOneByOne(maps);
                }

                @Override
                public void onFial(Exception e) {
                    //失败库中没保存的缓存
                    LogUtil.e("onFial:" + e.getMessage());
                    List<Map<String, String>> list = DBUtil.queryByActionValue(keyValue);
                    if(list==null||list.size()==0){
                        // Stored only if no row with the same data exists; the chain then
                        // continues with the next record whether or not this one was saved.
                        DBUtil.save2DB(item);
                    }
                    getOneByOne(maps);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // If building or queuing a request throws, the records still waiting are stored
            // instead of sent, again skipping any whose data is already in the table.
            for(Map<String, String> item1:maps){
                List<Map<String, String>> list = DBUtil.queryByActionValue(item1.get("data"));
                if(list==null||list.size()==0){
                    DBUtil.save2DB(item1);
                }
            }
        }
    }
}
