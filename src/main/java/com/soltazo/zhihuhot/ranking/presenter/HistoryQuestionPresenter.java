/*
 * Links the history question view to its model: each request starts a model fetch and passes the
 * result, null included, straight to the view. The callbacks run on the model's background thread,
 * and the view methods called here move to the UI thread themselves.
 */
package com.soltazo.zhihuhot.ranking.presenter;

import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;
import com.soltazo.zhihuhot.ranking.model.HistoryQuestionModel;
import com.soltazo.zhihuhot.ranking.model.IHistoryQuestionModel;
import com.soltazo.zhihuhot.ranking.view.HistoryQuestionView;

import java.util.List;

public class HistoryQuestionPresenter implements IHistoryQuestionPresenter {

    public HistoryQuestionModel model = new HistoryQuestionModel();
    private final HistoryQuestionView view;

    public HistoryQuestionPresenter(HistoryQuestionView view) {
        this.view = view;
    }

    @Override
    public void setQuestionData() {
        model.getData(new IHistoryQuestionModel.ICallBack() {
            @Override
            public void onResult(List<HistoryQuestionBean> beanList) {
                view.setListData(beanList);
            }
        });
    }

    @Override
    public void setMoreData(final int page) {
        model.getMoreData(page, new IHistoryQuestionModel.ICallBack() {
            @Override
            public void onResult(List<HistoryQuestionBean> beanList) {
                // The page sent back is the one this request asked for, captured by the callback.
                view.setListMoreData(page, beanList);
            }
        });
    }
}
