package com.soltazo.zhihuhot.Common;

/**
 * 包含爬取消息的网址url
 */

public class Urls {

    //每日热门网址
    public static final String EVERYDAY_HOT_URL="http://duzhihu.cc/web/answer_api?num=30&yesterday=false";

    //每日热门网址更多
    public static final String EVERYDAY_HOT_MORE_URL="http://duzhihu.cc/web/answer_api?yesterday=false&num=";

    //历史搜索网址
    public static final String HISTORY_DATE_URL="http://duzhihu.cc/web/history_date";

    //历史问题网址
    public static final String HISTORY_QUESTION_URL="http://duzhihu.cc/web/history_question_api?random=false&num=30";

    //历史问题网址更多
    public static final String HISTORY_QUESTION_MORE_URL="http://duzhihu.cc/web/history_question_api?random=false";

    //历史热门回答网址
    public static final String HISTORY_ANSWER_URL="http://duzhihu.cc/web/history_answer_api?num=30";

    //历史热门回答网址更多
    public static final String HISTORY_ANSWER_MORE_URL="http://duzhihu.cc/web/history_answer_api";

    //历史热门回答排行榜网址
    public static final String HISTORY_ANSWER_RANK_URL="http://duzhihu.cc/web/history_answer_api?random=false&num=30";

    //历史热门回答排行榜网址更多
    public static final String HISTORY_ANSWER_RANK_MORE_URL="http://duzhihu.cc/web/history_answer_api?random=false";

    //某天热门回答网址
    public static final String HISTROY_HOTANSWER_URL="http://duzhihu.cc/web/answer_api/";
}
