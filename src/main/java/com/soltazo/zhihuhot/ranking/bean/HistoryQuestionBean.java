/*
 * Plain holder of one question row: its title, follower count, asking time and question link, all
 * kept as strings. Because follow is a string, callers must parse it to compare counts, as the
 * ranking test does with Long.parseLong.
 */
package com.soltazo.zhihuhot.ranking.bean;

/**
 * 关注最多的问题，fastjson 从 history_question_api 的数据中填入
 */
public class HistoryQuestionBean {

    private String title;//问题标题
    private String follow;//关注人数
    private String time;//提问时间
    private String questionLink;//问题连接

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuestionLink() {
        return questionLink;
    }

    public void setQuestionLink(String questionLink) {
        this.questionLink = questionLink;
    }
}
