/*
 * Feeds a ListView with one row per PastHotDateBean, showing its date and its update time after a
 * fixed label. The adapter holds the caller's list by reference. setBeanList swaps the list
 * without notifying, so callers must call notifyDataSetChanged afterwards, as PastHotDateView
 * does.
 */
package com.soltazo.zhihuhot.past_hot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.past_hot.bean.PastHotDateBean;
import com.soltazo.zhihuhot.utils.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PastHistoryDateAdapter extends BaseAdapter {
    private List<PastHotDateBean> beanList = new ArrayList<>();
    private Context mContext;

    public PastHistoryDateAdapter(List<PastHotDateBean> beanList, Context mContext) {
        this.beanList = beanList;
        this.mContext = mContext;
    }

    public void setBeanList(List<PastHotDateBean> beanList) {
        this.beanList = beanList;
    }

    public List<PastHotDateBean> getItems(){
        return beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the bean; read the beans through getItems().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The ListView hands back recycled rows, so a row is inflated only when none is offered.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_history_date, null);
        }

        // The text views are fetched on every call, for new and recycled rows alike, and
        // overwritten with the bean at index i.
        TextView tvDate = BaseViewHolder.get(view, R.id.textView_date);
        TextView tvTime = BaseViewHolder.get(view, R.id.textView_time);

        tvDate.setText(beanList.get(i).getDate());
        tvTime.setText("更新于 " + beanList.get(i).getUpdateTime());

        return view;
    }
}
