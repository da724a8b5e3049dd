/*
 * Operations the history question fragment offers its presenter and itself: the loading indicator,
 * list setup, first-page and paged results, and opening or logging a tapped question. A null list
 * in the result methods means the fetch failed.
 */
package com.soltazo.zhihuhot.ranking.view;

import android.view.View;

import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;

import java.util.List;

public interface IHistoryQuestionView {
    void refreshLayoutInit(View rootView);

    void showLoading();

    void hideLoading();

    void setListRefreshData(List<HistoryQuestionBean> beanList);

    void listInit(List<HistoryQuestionBean> beanList);

    void setListData(List<HistoryQuestionBean> beanList);

    void setListMoreData(int page, List<HistoryQuestionBean> beanList);

    void openZhihu(String url);

    void countClick(String answerID,String answerName);

}
