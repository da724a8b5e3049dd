/*
 * Keeps two string flags in the private SharedPreferences file "zhihu_open": zhihu_status, which
 * decides whether links open in the external app, and first_status. Both getters return
 * "undefined" until a value has been written.
 */
package com.soltazo.zhihuhot.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ZhihuOpenDB {
    private final SharedPreferences mSharedPreferences;

    public ZhihuOpenDB(Context context) {
        mSharedPreferences = context.getSharedPreferences("zhihu_open", Context.MODE_PRIVATE);
    }

    public void setZhihuOpenStatus(String zhihu_status) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("zhihu_status", zhihu_status);
        // commit writes synchronously on the calling thread and returns only after the value is
        // persisted.
        editor.commit();
    }

    public String getZhihuOpenStatus() {
        return mSharedPreferences.getString("zhihu_status", "undefined");
    }

    public void setFirstOpenWeb(String status) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("first_status", status);
        editor.commit();
    }

    public String getFirstStatus() {
        return mSharedPreferences.getString("first_status", "undefined");
    }
}
