/*
 * Contract for a past-hot answer screen: a single hook that sets up its views.
 */
package com.soltazo.zhihuhot.past_hot.view;

public interface IPastHotAnswer {
    void viewInit();
}
