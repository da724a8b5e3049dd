/*
 * Fetches hot answers over HTTP with OkHttp and turns the JSON array reply into EverydayHotBean
 * objects. The date string picks the endpoint: "today", "history" and "history_answer_rank" map to
 * fixed URLs, and any other value is appended to the per-day URL. getData loads the first 30 items
 * and getMoreData a later slice. Both run the request through AsyncTask.execute and report through
 * ICallBack.onResult on that background thread. HTTP errors, I/O errors and unparseable bodies all
 * end in onResult with an empty list.
 */
package com.soltazo.zhihuhot.everyday_hot.model;

import android.os.AsyncTask;
import android.util.Log;

import com.soltazo.zhihuhot.Common.Urls;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爬取每日热门数据，或者某天的热门数据，返回一个List<EverydayHotBean>的数据
 */

public class EverydayHotModel implements IEverydayHotModel {

    /**
     * Chooses the endpoint in both fetch methods and, in json2Bean, whether hotIndex is read or
     * forced to "0".
     */
    private String date;

    public EverydayHotModel(String date) {
        this.date=date;
    }

    /**
     * 获取最初的数据，多线程
     * @param callBack
     */
    @Override
    public void getData(final ICallBack callBack) {
        //如果date为today，则获取当天热门数据。
        //如果date为others，则获取某天热门数据
        Runnable rb = new Runnable(){

             @Override
             public void run() {
                 //最终的返回结果
                 String everyday_hot_url="";

                 // Any value other than the three keywords is appended raw after the trailing
                 // slash of HISTROY_HOTANSWER_URL.
                 if(date.equals("today"))
                     everyday_hot_url= Urls.EVERYDAY_HOT_URL;
                 else if(date.equals("history"))
                     everyday_hot_url=Urls.HISTORY_ANSWER_URL;
                 else if(date.equals("history_answer_rank"))
                     everyday_hot_url=Urls.HISTORY_ANSWER_RANK_URL;
                 else
                    everyday_hot_url=Urls.HISTROY_HOTANSWER_URL+ date;

                 //获取数据
                 OkHttpClient client = new OkHttpClient();
                 // A new OkHttpClient is built for every call, so no connection pool is shared
                 // between requests.
                 Request request = new Request.Builder()
                         .url(everyday_hot_url)
                         .build();
                 try {
                     Response response = client.newCall(request).execute();
                     // On a non-2xx status the response is closed to release its connection.
                     // json2Bean("") then fails to parse, so the callback receives an empty list.
                     if(!response.isSuccessful())
                     {
                         response.close();
                         callBack.onResult(json2Bean(""));
                         return;
                     }
                     // string() reads the whole body into memory and closes it.
                     String response_html = response.body().string();

                     Log.i("json_string",response_html);
                     callBack.onResult(json2Bean(response_html));

                 } catch (IOException e) {
                     e.printStackTrace();

                     // Even after an I/O failure the callback still fires, so the presenter never
                     // waits forever.
                     callBack.onResult(json2Bean(""));
                 }
             }
         };

        // Runs the Runnable on AsyncTask's default background executor; onResult is therefore
        // invoked off the UI thread.
        AsyncTask.execute(rb);
    }

    /**
     * 获取更多的数据
     * @param page
     * @param callBack
     */
    @Override
    public void getMoreData(final int page, final ICallBack callBack) {

        Runnable rb = new Runnable(){

            @Override
            public void run() {
                //最终的返回结果
                String everyday_hot_url="";

                // With page 2, num becomes "60,30", which is page times the 30-item page size
                // followed by the page size. The separator before num differs by base: the "today"
                // base already ends in "num=", "history" starts a query with "?", and the rank
                // base already has a query, so it uses "&".
                if(date.equals("today"))
                    everyday_hot_url= Urls.EVERYDAY_HOT_MORE_URL+(page*30)+",30";
                else if(date.equals("history"))
                    everyday_hot_url=Urls.HISTORY_ANSWER_MORE_URL+"?num="+(page*30)+",30";
                else if(date.equals("history_answer_rank"))
                    everyday_hot_url=Urls.HISTORY_ANSWER_RANK_MORE_URL+ "&num="+(page*30)+",30";
                else
                    everyday_hot_url=Urls.HISTROY_HOTANSWER_URL+date+"?num="+(page*30)+",30";

                //获取数据
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(everyday_hot_url)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if(!response.isSuccessful())
                    {
                        response.close();
                        callBack.onResult(json2Bean(""));
                        return;
                    }
                    String response_html = response.body().string();

                    Log.i("json_string",response_html);
                    callBack.onResult(json2Bean(response_html));

                } catch (IOException e) {
                    e.printStackTrace();

                    callBack.onResult(json2Bean(""));
                }
            }
        };

        AsyncTask.execute(rb);
    }

    /**
     * 将json数据转为bean类型
     * @param jsonString
     * @return
     */
    @Override
    public List<EverydayHotBean> json2Bean(String jsonString) {

        // Returned even when parsing fails partway, so items read before a bad element are kept.
        List<EverydayHotBean> beanList=new ArrayList<>();

        try {
            // Throws JSONException for an empty or non-array body, which leaves the list empty.
            JSONArray dataArray=new JSONArray(jsonString);

            //读取数据
            for(int i=0;i<dataArray.length();i++)
            {
                // getJSONObject throws if an element is not an object, which ends the loop early
                // with a partial list.
                JSONObject dataList=dataArray.getJSONObject(i);

                EverydayHotBean bean=new EverydayHotBean();

                bean.setAuthorName(dataList.optString("authorName"));
                bean.setAvatar(dataList.optString("avatar"));
                bean.setContent(dataList.optString("content"));

                // The "history" endpoint is given hotIndex "0" instead of reading the key.
                if(this.date.equals("history"))
                    bean.setHotIndex("0");
                else
                    bean.setHotIndex(dataList.optString("hotIndex"));

                bean.setQuestionLink(dataList.optString("answerLink"));
                bean.setTitle(dataList.optString("title"));
                bean.setVote(dataList.optString("vote"));
                bean.setTopics(dataList.optString("topics"));
                bean.setTime(dataList.optString("time"));

                beanList.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beanList;
    }
}
