/*
 * Fetches history question rankings over HTTP, parses the JSON array body into beans and hands the
 * list to a callback. Each fetch runs on AsyncTask's shared background executor, so the callback
 * runs on that thread, not the UI thread, and a receiver must switch threads before it touches
 * views. Every failure path (a non-success status, an I/O error or an unparsable body) ends in
 * onResult(null), so a callback sees success only as a non-null list.
 */
package com.soltazo.zhihuhot.ranking.model;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.soltazo.zhihuhot.Common.Urls;
import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HistoryQuestionModel implements IHistoryQuestionModel {

    @Override
    public void getData(final ICallBack callBack) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String url = Urls.HISTORY_QUESTION_URL;
                OkHttpClient client = new OkHttpClient();
                final Request request = new Request.Builder().url(url).build();
                Response response;

                try {
                    response = client.newCall(request).execute();
                    // A non-success response is closed here because its body is never read; the
                    // callback still learns of it as null.
                    if (!response.isSuccessful()) {
                        response.close();
                        callBack.onResult(null);
                        return;
                    }

                    // string() reads the whole body and closes it.
                    String responseHtml = response.body().string();
                    callBack.onResult(json2Bean(responseHtml));

                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.onResult(null);
                }
            }
        });
    }

    @Override
    public void getMoreData(final int page, final ICallBack callBack) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The num parameter carries an offset and a count: page times 30, then a fixed 30,
                // so page 2 gives num=60,30.
                String url = Urls.HISTORY_QUESTION_MORE_URL + "&num=" + page * 30 + ",30";
                OkHttpClient client = new OkHttpClient();
                final Request request = new Request.Builder().url(url).build();
                Response response;

                try {
                    response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        callBack.onResult(null);
                        return;
                    }

                    String responseHtml = response.body().string();
                    callBack.onResult(json2Bean(responseHtml));

                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.onResult(null);
                }
            }
        });
    }

    @Override
    public List<HistoryQuestionBean> json2Bean(String responseJson) {
        // Parse errors are caught and leave null, which the callback cannot tell apart from a
        // network failure.
        List<HistoryQuestionBean> mList = null;
        try {
            mList = JSON.parseArray(responseJson,HistoryQuestionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }
}
