/*
 * The single request a date-list screen makes of its presenter: load the dates.
 */
package com.soltazo.zhihuhot.past_hot.presenter;

public interface IPastHotDatePresenter {

    void setDateData();
}
