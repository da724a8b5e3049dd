/*
 * Contract the presenter uses to drive the hot list screen: spinner control, list setup, the
 * first-load, refresh and load-more callbacks, plus opening links and click counting.
 */
package com.soltazo.zhihuhot.everyday_hot.view;

import android.view.View;

import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;

import java.util.List;

public interface IEverydayHotView {

    //初始化刷新
    void refreshLayoutInit(View rootView);

    //加载动画
    void showLoading();

    //取消动画
    void hideLoading();

    //listview也要初始化 要放在fragment内部
    void listInit(final List<EverydayHotBean> beanList);

    void setListData(final List<EverydayHotBean> beanList);

    void setListRefreshData(final List<EverydayHotBean> beanList);

    void setListMoreData(final List<EverydayHotBean> beanList);

    //打开应用知乎
    void openZhihu(String url);

    void countClick(String answerID,String answerName);

}
