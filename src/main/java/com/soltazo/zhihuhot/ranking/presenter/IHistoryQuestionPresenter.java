/*
 * Requests the view makes: load the first page, or a given later page.
 */
package com.soltazo.zhihuhot.ranking.presenter;

public interface IHistoryQuestionPresenter {

    void setQuestionData();

    void setMoreData(final int page);
}
