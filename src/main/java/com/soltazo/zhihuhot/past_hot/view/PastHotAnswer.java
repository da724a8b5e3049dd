/*
 * Shows one past day's answers. onCreate must read the "date" extra before calling viewInit, which
 * uses it both for the title and for the EverydayHotView it adds to the content area. That add is
 * skipped when the content area already holds a fragment. The up arrow finishes the activity
 * rather than navigating to a parent.
 */
package com.soltazo.zhihuhot.past_hot.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.soltazo.zhihuhot.everyday_hot.view.EverydayHotView;

/**
 * 往日某天的热门回答：标题是 intent 中的 "date"，列表是那天的 EverydayHotView
 */
public class PastHotAnswer extends AppCompatActivity implements IPastHotAnswer {

    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves date null, and that null then reaches both setTitle and
        // EverydayHotView.
        date = getIntent().getStringExtra("date");
        viewInit();
    }

    @Override
    public void viewInit() {
        setTitle(date);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 系统重建这个页面时，FragmentManager 已经带回了那天的 EverydayHotView
        if (getFragmentManager().findFragmentById(android.R.id.content) == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new EverydayHotView(date))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
