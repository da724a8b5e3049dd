/*
 * Turns a list of history question beans into ListView rows, each showing a title, a follower
 * count after a fixed label, and a time. The constructor's list is kept by reference, and getItems
 * returns that same list, so a caller can append to it and then call notifyDataSetChanged to show
 * the new rows.
 */
package com.soltazo.zhihuhot.ranking.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;
import com.soltazo.zhihuhot.utils.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HistoryQuestionAdapter extends BaseAdapter {

    /**
     * The initial empty list is always replaced by the constructor's argument.
     */
    private List<HistoryQuestionBean> beanList=new ArrayList<>();
    private Context mContext;

    public HistoryQuestionAdapter(List<HistoryQuestionBean> beanList, Context mContext) {
        this.beanList = beanList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions; nothing in the bean supplies an id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A recycled row is reused and only refilled; a layout is inflated only when the ListView
        // has none to hand back.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_history_question, null);
        }
        TextView tvTitle = BaseViewHolder.get(view,R.id.history_question_title);
        TextView tvFollow = BaseViewHolder.get(view,R.id.history_question_follow);
        TextView tvTime = BaseViewHolder.get(view,R.id.history_question_time);

        tvTitle.setText(beanList.get(position).getTitle());
        tvFollow.setText("关注人数："+beanList.get(position).getFollow());
        tvTime.setText(beanList.get(position).getTime());
        return view;
    }

    public List<HistoryQuestionBean> getItems() {
        return beanList;
    }
}
