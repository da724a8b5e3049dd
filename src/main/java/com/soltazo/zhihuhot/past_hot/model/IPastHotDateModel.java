/*
 * Contract for a model that fetches past-date entries and hands them back through a callback
 * rather than a return value.
 */
package com.soltazo.zhihuhot.past_hot.model;

import com.soltazo.zhihuhot.past_hot.bean.PastHotDateBean;

import java.util.List;

public interface  IPastHotDateModel {

     void getData(ICallBack callBack);

    interface ICallBack{
        void onResult(List<PastHotDateBean> beanList);
    }


}
