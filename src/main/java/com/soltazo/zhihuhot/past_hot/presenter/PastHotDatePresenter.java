/*
 * Links PastHotDateView to PastHotDateModel. setDateData starts a fetch and forwards whatever list
 * arrives, null included, to view.setListData. It switches no threads and filters nothing, so the
 * view receives the result on the model's background thread.
 */
package com.soltazo.zhihuhot.past_hot.presenter;

import com.soltazo.zhihuhot.past_hot.bean.PastHotDateBean;
import com.soltazo.zhihuhot.past_hot.model.IPastHotDateModel;
import com.soltazo.zhihuhot.past_hot.model.PastHotDateModel;
import com.soltazo.zhihuhot.past_hot.view.PastHotDateView;

import java.util.List;

public class PastHotDatePresenter implements IPastHotDatePresenter {

    private final PastHotDateView view;
    PastHotDateModel model;

    public PastHotDatePresenter(PastHotDateView view) {
        this.view = view;
        this.model = new PastHotDateModel();
    }

    @Override
    public void setDateData() {
        // Each call starts its own request, so overlapping calls each deliver a result to the
        // view.
        model.getData(new IPastHotDateModel.ICallBack() {
            @Override
            public void onResult(List<PastHotDateBean> beanList) {
                view.setListData(beanList);
            }
        });
    }


}
