/*
 * Fragment that shows the most-followed question ranking as a scrolling list with pull-to-refresh
 * and load-more at the bottom. onCreateView asks the presenter for the first page; results come
 * back on a background thread into setListData or setListMoreData, which hop onto the UI thread.
 * setListData rebuilds the list through listInit, and reaching the last row requests the next
 * page, with loadFlag allowing only one such request at a time. Tapping a row logs an analytics
 * event, then opens the question in the Zhihu app or in the in-app web view, depending on a stored
 * setting.
 */
package com.soltazo.zhihuhot.ranking.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.ranking.adpater.HistoryQuestionAdapter;
import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;
import com.soltazo.zhihuhot.ranking.presenter.HistoryQuestionPresenter;
import com.soltazo.zhihuhot.utils.SnackbarUtil;
import com.soltazo.zhihuhot.utils.ZhihuOpenDB;
import com.soltazo.zhihuhot.web.MyWebView;
import com.umeng.analytics.MobclickAgent;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryQuestionView extends Fragment implements IHistoryQuestionView {

    private View rootView;
    private ListView historyQuestionListview;
    private HistoryQuestionAdapter adapter;
    private ProgressBar circleProgress;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page index for getMoreData. It starts at 1 because the first page comes from getData,
     * so the first scroll load asks for offset 30 (1 * 30).
     */
    private int page = 1;
    /**
     * Gate for the bottom-of-list load: 1 lets onScroll send a request, 0 while one is
     * outstanding. setListMoreData sets it back to 1 on both success and failure.
     */
    private int loadFlag = 1;
    /**
     * Built with this fragment, so the presenter can call back into setListData and
     * setListMoreData.
     */
    private final HistoryQuestionPresenter presenter = new HistoryQuestionPresenter(this);

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_question_rank, container, false);
        // The request starts before refreshLayout is assigned. Its result is handled in a runnable
        // posted to the UI thread, which cannot run until onCreateView has returned.
        presenter.setQuestionData();
        refreshLayoutInit(rootView);
        showLoading();
        return rootView;
    }

    @Override
    public void refreshLayoutInit(View rootView) {
        refreshLayout = rootView.findViewById(R.id.history_question_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary), getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.primary_light), getResources().getColor(R.color.primary));
        refreshLayout.setProgressViewOffset(false, -100, 100); // control the display position.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.setQuestionData();
            }
        });
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setListRefreshData(final List<HistoryQuestionBean> beanList) {
        // After the user has left the screen the fragment is detached: the result is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (beanList != null) {
                    if (historyQuestionListview != null) {
                        hideLoading();
                        SnackbarUtil.show(getView(), "刷新成功", Snackbar.LENGTH_LONG);
                        historyQuestionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                countClick(beanList.get(position).getQuestionLink(), beanList
                                        .get(position).getTitle());
                                Bundle mBundle = new Bundle();
                                String url = beanList.get(position).getQuestionLink();

                                ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(getActivity());

                                if (zhihuOpenDB.getZhihuOpenStatus().equals("true")) {
                                    openZhihu(url);
                                } else {
                                    mBundle.putString("url", url);
                                    mBundle.putString("title", beanList.get(position).getTitle());
                                    mBundle.putString("hot_index", "0");
                                    mBundle.putString("topics", "null");
                                    startActivity(new Intent().putExtra("hot_view", mBundle).setClass(getActivity(), MyWebView.class));
                                }
                            }
                        });
                    } else {
                        hideLoading();
                        SnackbarUtil.show(getView(), "刷新成功", Snackbar.LENGTH_LONG);
                        listInit(beanList);
                    }
                } else {
                    hideLoading();
                    SnackbarUtil.show(getView(), "刷新失败，请重试", Snackbar.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void listInit(final List<HistoryQuestionBean> beanList) {
        // A new list pages again from its first page, without the old list's loading row.
        page = 1;
        if (historyQuestionListview != null) {
            historyQuestionListview.removeFooterView(circleProgress);
        }
        // A fresh spinner is built on each call. It is attached as a footer only by
        // setListMoreData, after a page result arrives.
        circleProgress = new ProgressBar(getActivity());
        circleProgress.setIndeterminateDrawable(new CircularProgressDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.progressbar_color))
                .sweepSpeed(1f)
                .strokeWidth(15f)
                .style(CircularProgressDrawable.Style.ROUNDED)
                .build());

        // Each call fetches the same ListView and replaces its adapter and listeners, which is how
        // a refresh swaps in the new first page.
        historyQuestionListview = rootView.findViewById(R.id.history_question_list);

        // The adapter keeps beanList itself, so pages appended later through getItems land in the
        // same list that the click listener indexes by position.
        adapter = new HistoryQuestionAdapter(beanList, getActivity());

        historyQuestionListview.setAdapter(adapter);
        historyQuestionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                countClick(beanList.get(position).getQuestionLink(), beanList
                        .get(position).getTitle());
                Bundle mBundle = new Bundle();
                String url = beanList.get(position).getQuestionLink();

                ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(getActivity());

                // The stored setting is a string: only the exact text "true" opens the app, and
                // anything else falls back to the in-app web view.
                if (zhihuOpenDB.getZhihuOpenStatus().equals("true")) {
                    openZhihu(url);
                } else {
                    mBundle.putString("url", url);
                    mBundle.putString("title", beanList.get(position).getTitle());
                    mBundle.putString("hot_index", "0");
                    mBundle.putString("topics", "null");
                    mBundle.putString("isQuestion", "true");
                    // All values travel in one bundle under the extra name hot_view; hot_index and
                    // topics get fixed values for questions.
                    startActivity(new Intent().putExtra("hot_view", mBundle)
                            .setClass(getActivity(), MyWebView.class));
                }
            }
        });
        historyQuestionListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last row. For example, with 30 rows,
                // first 22 and 8 visible gives 22 + 8 == 30. The non-zero check keeps an empty
                // list (0 + 0 == 0) from triggering.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0 ) {
                    // onScroll keeps firing while the list sits at the bottom, so the flag limits
                    // this to one request until a result arrives.
                    if (loadFlag == 1) {
                        loadFlag = 0;
                        Log.i("listview", "load");
                        presenter.setMoreData(page);
                        // page advances when the request is sent, not when its result comes back.
                        page ++;
                    }
                }
            }
        });
    }

    @Override
    public void setListData(final List<HistoryQuestionBean> beanList) {
        // After the user has left the screen the fragment is detached: the result is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list stands for any failed or unparsable first-page fetch in the model.
                if (beanList == null) {
                    hideLoading();
                    SnackbarUtil.show(getView(), "加载失败,请重试", Snackbar.LENGTH_LONG);
                } else {
                    hideLoading();
                    SnackbarUtil.show(getView(), "加载成功", Snackbar.LENGTH_LONG);
                    // Serves the first load and pull-to-refresh alike: the list is rebuilt from
                    // the new page rather than merged.
                    listInit(beanList);
                }
            }
        });
    }

    @Override
    public void setListMoreData(final int page, final List<HistoryQuestionBean> beanList) {
        // After the user has left the screen the fragment is detached: the result is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (beanList == null) {
                    SnackbarUtil.show(getView(), "加载失败,请重试", Snackbar.LENGTH_LONG);
                    // Moves the list up from the bottom so that reopening loadFlag does not at
                    // once send another request; the user has to scroll down again.
                    historyQuestionListview.smoothScrollToPosition(historyQuestionListview.getLastVisiblePosition() - 8);
                    historyQuestionListview.removeFooterView(circleProgress);
                    // Removing and re-adding the footer keeps it as the last row. It is added as
                    // not selectable, so taps on it never reach the item click listener.
                    historyQuestionListview.addFooterView(circleProgress, null, false);
                    loadFlag = 1;
                } else {
                    SnackbarUtil.show(getView(), "加载成功", Snackbar.LENGTH_LONG);
                    historyQuestionListview.removeFooterView(circleProgress);
                    // Appends into the adapter's own list, which is also the list the click
                    // listener reads, so new rows resolve correctly on tap.
                    adapter.getItems().addAll(beanList);
                    adapter.notifyDataSetChanged();
                    historyQuestionListview.addFooterView(circleProgress, null, false);
                    loadFlag = 1;
                }
            }
        });
    }

    @Override
    public void openZhihu(String url) {
        // The event is logged before the install check, so it counts attempts even when the app is
        // missing.
        MobclickAgent.onEvent(getActivity(), "open_zhihu");
        try {
            //检验是否安装知乎
            getActivity().getPackageManager().getPackageInfo("com.zhihu.android", PackageManager.GET_ACTIVITIES);
            // setPackage confines the view intent to the Zhihu app, so the link is not offered to
            // a browser.
            Intent intentZhihu = new Intent(Intent.ACTION_VIEW);
            intentZhihu.setPackage("com.zhihu.android");
            intentZhihu.setData(Uri.parse(url));
            startActivity(intentZhihu);
        } catch (PackageManager.NameNotFoundException e) {
            SnackbarUtil.show(getView(), "您还没有安装知乎，带你去安装知乎咯", Snackbar.LENGTH_LONG);
            // The download page opens in whatever app handles http links.
            Intent intentDownZhihu = new Intent(Intent.ACTION_VIEW);
            intentDownZhihu.setData(Uri.parse("http://api.zhihu.com/client/download/apk"));
            startActivity(intentDownZhihu);
            e.printStackTrace();
        }
    }

    @Override
    public void countClick(String answerID, String answerName) {
        // Callers here pass the question link and title; they go out under the answer_id and
        // answer_name keys of the answer_click event.
        Map<String, String> map_value = new HashMap<>();
        map_value.put("answer_id",answerID);
        map_value.put("answer_name",answerName);

        MobclickAgent.onEvent(getActivity(), "answer_click", map_value);
    }
}
