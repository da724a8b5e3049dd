/*
 * Binds a list of EverydayHotBean items to the rows of an adapter-backed list widget. getCount and
 * getItem read the current list. getView reuses or inflates an item_everyday_hot row, looks up its
 * text and avatar views through BaseViewHolder.get, and fills them from the bean at that position.
 * setBeanList swaps the list without calling notifyDataSetChanged.
 */
package com.soltazo.zhihuhot.everyday_hot.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.utils.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment_everyday_hot_list 列表中每一项的适配器
 * 功能：用每日热帖的数据展示到列表每一项中
 */

public class EverydayHotAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's argument, so it only matters if a subclass
     * bypasses that constructor.
     */
    private List<EverydayHotBean> beanList=new ArrayList<>();
    private Context mContext;

    public EverydayHotAdapter(List<EverydayHotBean> beanList, Context mContext) {
        // The caller's list is stored by reference, so getItems hands back that same list.
        this.beanList=beanList;
        this.mContext = mContext;
    }


    public void setBeanList(List<EverydayHotBean> beanList) {
        this.beanList = beanList;
    }

    public List<EverydayHotBean> getItems() {
        return this.beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(this.mContext);

        // A new row is inflated only when the widget offers no recycled view; otherwise the old
        // row is refilled.
        convertView = (convertView == null) ? mInflater.inflate(
                R.layout.item_everyday_hot, null) : convertView;

        TextView tvTitle=BaseViewHolder.get(convertView,R.id.textView_title);
        TextView tvSummary=BaseViewHolder.get(convertView,R.id.textView_summary);
        TextView tvAuthor=BaseViewHolder.get(convertView,R.id.textView_author);
        TextView tvVote=BaseViewHolder.get(convertView,R.id.textView_vote);

        SimpleDraweeView ivAvatar=BaseViewHolder.get(convertView,R.id.image_list_avatar);

        tvTitle.setText(beanList.get(position).getTitle());
        tvSummary.setText(beanList.get(position).getContent());
        tvAuthor.setText(beanList.get(position).getAuthorName());
        // vote is a String, so the CharSequence overload of setText is used; an int here would be
        // read as a resource id.
        tvVote.setText(beanList.get(position).getVote());

        // The avatar text is parsed into a Uri and given to the Fresco view, which loads the image
        // itself.
        Uri uri=Uri.parse(beanList.get(position).getAvatar());
        ivAvatar.setImageURI(uri);


        return convertView;
    }
}
