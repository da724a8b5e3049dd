package com.soltazo.zhihuhot.everyday_hot.presenter;

/**
 * 一个连接EverydayHotFragment和EverydayHotModel的桥梁类
 * 功能：
 *  1.获取数据
 *  2.上拉刷新数据
 *  3.下拉增加数据
 */

public interface IEverydayHotPresenter {

    //创建的时候调用，获取热门数据
    void onCreate();

    //获取每日热门数据接口
    void getEverydayHotData();

    //刷新接口
    void setRefreshData();

    //第page+1张开始加载接口（每页30条数据）
    void setMoreData(int page);

}
