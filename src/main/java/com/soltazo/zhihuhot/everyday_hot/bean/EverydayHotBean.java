/*
 * Carries one hot answer as plain string fields. EverydayHotModel.json2Bean fills them from one
 * JSON object, and the list adapter reads them. Every field, including number-like ones such as
 * vote and hotIndex, is kept as text. Because the parser uses optString, keys missing from the
 * JSON end up as empty strings rather than null.
 */
package com.soltazo.zhihuhot.everyday_hot.bean;

import android.util.Log;

import java.io.Serializable;

/**
 * 每日热些数据的实体类
 */

public class EverydayHotBean implements Serializable{

    private String title;//问题标题
    private String content;//答案内容
    private String authorName;//答者名
    private String avatar;//答者头像连接
    /**
     * Stored as the text the server sent, so it can go straight into TextView.setText without
     * conversion.
     */
    private String vote;//赞同数
    /**
     * json2Bean sets this to "0" when the model's date is "history" and otherwise copies the
     * hotIndex key.
     */
    private String hotIndex;//热度
    /**
     * Filled from the JSON key answerLink, so it holds whatever link that key carries.
     */
    private String questionLink;//问题连接
    private String topics;//该问题的话题
    /**
     * Stays null until setTime is called, like every other field.
     */
    private String time;  //提问时间

    public String getQuestionLink() {
        return questionLink;
    }

    public void setQuestionLink(String questionLink) {
        this.questionLink = questionLink;
    }

    public String getHotIndex() {
        return hotIndex;
    }

    public void setHotIndex(String hotIndex) {
        this.hotIndex = hotIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    /**
     * 将每个属性值在安卓studio中打印
     */
    public void printAll(){
        // Logs every field at info level under one tag; a field that is still null prints as the
        // text null because string concatenation is used.
        Log.i("everyday-hot-bean","[title]"+this.getTitle());
        Log.i("everyday-hot-bean","[author]"+this.getAuthorName());
        Log.i("everyday-hot-bean","[avatar]"+this.getAvatar());
        Log.i("everyday-hot-bean","[vote]"+this.getVote());
        Log.i("everyday-hot-bean","[content]"+this.getContent());
        Log.i("everyday-hot-bean","[hotindex]"+this.getHotIndex());
        Log.i("everyday-hot-bean","[questionLink]"+this.getQuestionLink());
        Log.i("everyday-hot-bean","[topics]"+this.getTopics());
        Log.i("everyday-hot-bean","[time]"+this.getTime());

        // The separator line marks where one bean ends when many are logged in a row.
        Log.i("everyday-hot-bean","===========================================");
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
