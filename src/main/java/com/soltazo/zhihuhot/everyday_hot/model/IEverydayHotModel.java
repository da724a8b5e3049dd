package com.soltazo.zhihuhot.everyday_hot.model;

import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;

import java.util.List;

/**
 * 获取每日热门数据，或者某日热门数据接口，返回一个List<EverydayHotBean>的数据
 */

public interface IEverydayHotModel {


    /**
     * 获取数据接口
     * @param callBack
     */
    void getData(ICallBack callBack);

    /**
     * 获取更多数据接口
     * @param page 已加载的页数（每页30条数据）
     * @param callBack
     */
    void getMoreData(int page, ICallBack callBack);

    /**
     * 将string转为bean的接口
     * @param jsonString
     * @return
     */
    List<EverydayHotBean> json2Bean(String jsonString);

    /**
     * 回调接口（爬取的过程是回调，所以在这有个回调接口）
     */
    interface ICallBack{
        /**
         * EverydayHotModel calls this once per request on a background thread, passing an empty
         * list when fetching or parsing fails.
         */
        void onResult(List<EverydayHotBean> beanList);
    }
}
