/*
 * Plain holder of a day's date and its update time, both kept as strings and reached only through
 * the getters and setters.
 */
package com.soltazo.zhihuhot.past_hot.bean;

/**
 * 往日最热的一天，fastjson 从 history_date 的数据中填入
 */
public class PastHotDateBean {

    private String date;//日期
    private String updateTime;//更新时间

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
