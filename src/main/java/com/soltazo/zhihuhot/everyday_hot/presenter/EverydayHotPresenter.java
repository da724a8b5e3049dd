/*
 * Connects a view to an EverydayHotModel built for one date string. Each fetch method starts a
 * model request and forwards the resulting list to a matching view method: the initial load goes
 * to setListData, a refresh to setListRefreshData, and load-more to setListMoreData. These view
 * methods are called from the model's background thread, not the UI thread.
 */
package com.soltazo.zhihuhot.everyday_hot.presenter;

import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.everyday_hot.model.EverydayHotModel;
import com.soltazo.zhihuhot.everyday_hot.model.IEverydayHotModel;
import com.soltazo.zhihuhot.everyday_hot.view.IEverydayHotView;

import java.util.List;

/**
 * 一个连接EverydayHotFragment和EverydayHotModel的桥梁类
 * 功能：
 *  1.获取数据
 *  2.上拉刷新数据
 *  3.下拉增加数据
 */

public class EverydayHotPresenter implements IEverydayHotPresenter {

    private IEverydayHotView everydayHotView;
    private IEverydayHotModel everydayHotModel;

    public EverydayHotPresenter(IEverydayHotView everydayHotView, String date) {
        this.everydayHotView=everydayHotView;
        this.everydayHotModel=new EverydayHotModel(date);
    }

    /**
     * Does nothing; loading starts only when getEverydayHotData is called.
     */
    @Override
    public void onCreate() {


    }

    @Override
    public void getEverydayHotData() {

        everydayHotModel.getData(new IEverydayHotModel.ICallBack() {
            @Override
            public void onResult(List<EverydayHotBean> beanList) {
                everydayHotView.setListData(beanList);
            }
        });

    }

    @Override
    public void setRefreshData() {

        // Sends the same request as getEverydayHotData; only the view method that receives the
        // list differs.
        everydayHotModel.getData(new IEverydayHotModel.ICallBack() {
            @Override
            public void onResult(List<EverydayHotBean> beanList) {
                everydayHotView.setListRefreshData(beanList);
            }
        });
    }

    @Override
    public void setMoreData(final int page) {

        // page is passed through unchanged; the model multiplies it by 30 to pick the slice.
        everydayHotModel.getMoreData(page, new IEverydayHotModel.ICallBack() {
            @Override
            public void onResult(List<EverydayHotBean> beanList) {
                everydayHotView.setListMoreData(beanList);
            }
        });

    }
}
