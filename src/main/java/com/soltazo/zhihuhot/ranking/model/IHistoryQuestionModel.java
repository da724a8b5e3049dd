/*
 * Contract for the history question data source: a first-page fetch and a paged fetch that both
 * report asynchronously through ICallBack, plus the JSON-to-bean step they share.
 */
package com.soltazo.zhihuhot.ranking.model;

import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;

import java.util.List;

/**
 * description: 获取数据
 */

public interface IHistoryQuestionModel {
    void getData(ICallBack callBack);

    interface ICallBack {
        void onResult(List<HistoryQuestionBean> beanList);
    }

    void getMoreData(final int page, ICallBack callBack);

    List<HistoryQuestionBean> json2Bean(String responseJson);
}
