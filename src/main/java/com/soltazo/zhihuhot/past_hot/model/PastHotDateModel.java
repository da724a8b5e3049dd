/*
 * Fetches the list of past dates. getData runs a blocking OkHttp GET of Urls.HISTORY_DATE_URL on
 * AsyncTask's background executor. It parses the body with fastjson as a JSON array of
 * PastHotDateBean and passes the list to the callback. A non-success status, an IOException and a
 * parse failure all end in onResult(null). The callback runs on that background thread, so
 * receivers must switch to the UI thread themselves.
 */
package com.soltazo.zhihuhot.past_hot.model;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.soltazo.zhihuhot.Common.Urls;
import com.soltazo.zhihuhot.past_hot.bean.PastHotDateBean;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PastHotDateModel implements IPastHotDateModel {
    @Override
    public void getData(final ICallBack callBack) {
        AsyncTask.execute(new Runnable() {
            String url = Urls.HISTORY_DATE_URL;

            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response;
                String responseHtml;
                try {
                    response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        // The body is never read on this path, so the response is closed here to
                        // release the connection.
                        response.close();
                        callBack.onResult(null);
                        return;
                    }
                    // string() reads the whole body and closes it, so there is no close call on
                    // the success path.
                    responseHtml = response.body().string();
                    callBack.onResult(json2Bean(responseHtml));
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.onResult(null);
                }
            }
        });
    }

    /**
     * Malformed JSON yields null, the same signal as a network failure, so the callback sees one
     * kind of failure.
     */
    private List<PastHotDateBean> json2Bean(String json) {
        List<PastHotDateBean> beanList ;
        try {
            beanList = JSON.parseArray(json, PastHotDateBean.class);
        } catch (Exception e) {
            beanList = null;
            e.printStackTrace();
        }
        return beanList;
    }
}
