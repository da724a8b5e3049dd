/*
 * Methods of a date-list screen: showing and hiding a loading indicator, setting up the list the
 * first time, and two ways to receive fetched data, one for the first load and one for a refresh.
 */
package com.soltazo.zhihuhot.past_hot.view;

import android.view.View;

import com.soltazo.zhihuhot.past_hot.bean.PastHotDateBean;

import java.util.List;

public interface IPastHotDateView {
    void refreshLayoutInit(View rootView);

    void showLoading();

    void hideLoading();

    void listInit(List<PastHotDateBean> beanList);


    void setListData(List<PastHotDateBean> beanList);

    void setListRefreshData(List<PastHotDateBean> beanList);
}
