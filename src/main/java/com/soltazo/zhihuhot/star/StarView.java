/*
 * Lists the answers saved in the star_question table and lets the user open or delete them.
 * Tapping an item logs an analytics event, then opens the link either in the external app or in
 * MyWebView, chosen by the flag in ZhihuOpenDB. A long press asks for confirmation, deletes the
 * row by its question link and reloads the list. The listeners read the beanList field when an
 * event fires, so after refreshData they index into the reloaded list matching the new adapter.
 * dbManager must be created before listInit, because getData queries it.
 */
package com.soltazo.zhihuhot.star;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.adapter.EverydayHotAdapter;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.utils.DBManager;
import com.soltazo.zhihuhot.utils.SnackbarUtil;
import com.soltazo.zhihuhot.utils.ZhihuOpenDB;
import com.soltazo.zhihuhot.web.MyWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarView extends Fragment {
    /**
     * Current rows shown by the list; replaced wholesale by refreshData, and indexed by list
     * position in every listener.
     */
    private List<EverydayHotBean> beanList;
    private DBManager dbManager;
    private ListView starList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_star, container, false);
        dbManager = new DBManager(getActivity());
        listInit(rootView);
        return rootView;
    }

    private void listInit(final View rootView) {
        starList = rootView.findViewById(R.id.star_list);
        beanList = getData();
        EverydayHotAdapter adapter = new EverydayHotAdapter(beanList, getActivity());
        starList.setAdapter(adapter);

        starList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The question link is reported as the answer id and the title as the answer name.
                countClick(beanList.get(position).getQuestionLink(), beanList.get(position).getTitle());
                Bundle mBundle = new Bundle();
                String url = beanList.get(position).getQuestionLink();
                ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(getActivity());
                // Only the exact string "true" opens the external app; "false" and the unset value
                // "undefined" both fall through to the in-app web view.
                if (zhihuOpenDB.getZhihuOpenStatus().equals("true")) {
                    openZhihu(url);
                } else {
                    // MyWebView receives one bundle under the extra "hot_view". It holds the url,
                    // the whole bean as "model", the title, and isQuestion set to "true".
                    mBundle.putString("url", url);
                    mBundle.putSerializable("model", beanList.get(position));
                    mBundle.putString("title", beanList.get(position).getTitle());
                    mBundle.putString("isQuestion", "true");
                    startActivity(new Intent().putExtra("hot_view", mBundle).setClass(getActivity(), MyWebView.class));
                }

            }
        });

        starList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                new MaterialDialog.Builder(getActivity())
                        .title("删除")
                        .content("是否删除该收藏回答")
                        .positiveText("是")
                        .negativeText("否")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // question_link is the table's primary key, so this removes at
                                // most the one row for the pressed item.
                                dbManager.deleteStarQuestion(beanList.get(i).getQuestionLink());
                                SnackbarUtil.show(rootView,"删除成功",Snackbar.LENGTH_LONG);
                                // Reloading re-queries the table, so the removed item disappears
                                // and the remaining positions shift to match.
                                refreshData();
                            }
                        }).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

    /**
     * Builds a fresh adapter over a new query instead of mutating the old list; rows come back
     * newest-starred first.
     */
    public void refreshData() {
        beanList = getData();
        EverydayHotAdapter adapter = new EverydayHotAdapter(beanList, getActivity());
        starList.setAdapter(adapter);
    }

    private List<EverydayHotBean> getData() {
        return dbManager.queryStarQuestion();
    }

    /**
     * Opens the url in the external client when it is installed, otherwise sends the user to its
     * download page; either way an "open_zhihu" event is logged first.
     */
    public void openZhihu(String url) {
        MobclickAgent.onEvent(getActivity(), "open_zhihu");
        try {
            // getPackageInfo is called only as an install check: it throws NameNotFoundException
            // when the package is absent, which routes control to the catch block.
            getActivity().getPackageManager().getPackageInfo("com.zhihu.android", PackageManager.GET_ACTIVITIES);
            Intent intentZhihu = new Intent(Intent.ACTION_VIEW);
            // setPackage restricts the VIEW intent to that one app, so the link is not offered to
            // browsers.
            intentZhihu.setPackage("com.zhihu.android");
            intentZhihu.setData(Uri.parse(url));
            startActivity(intentZhihu);
        } catch (PackageManager.NameNotFoundException e) {
            SnackbarUtil.show(getView(), "您还没有安装知乎，带你去安装知乎咯",Snackbar.LENGTH_LONG);
            // The download link is opened with a plain VIEW intent, so whichever app handles web
            // URLs shows it.
            Intent intentDownZhihu = new Intent(Intent.ACTION_VIEW);
            intentDownZhihu.setData(Uri.parse("http://api.zhihu.com/client/download/apk"));
            startActivity(intentDownZhihu);
            e.printStackTrace();
        }

    }

    public void countClick(String answerID, String answerName) {
        Map<String, String> map_value = new HashMap<>();
        map_value.put("answer_id", answerID);
        map_value.put("answer_name", answerName);
        MobclickAgent.onEvent(getActivity(), "answer_click", map_value);
    }
}
