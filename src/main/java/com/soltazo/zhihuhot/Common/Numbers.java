package com.soltazo.zhihuhot.Common;

/**
 * 一些返回的数字
 */

public class Numbers {

    //话题最大数目
    public static int MAX_TOPIC_NUM=50;

}
