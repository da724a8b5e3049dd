/*
 * Fragment that shows past dates in a pull-to-refresh list and opens PastHotAnswer for the tapped
 * date. onCreateView inflates the layout, starts a fetch through the presenter, sets up the
 * refresh layout and shows the spinner. The result arrives on a background thread through
 * setListData. That method moves to the UI thread, hides the spinner, shows a Snackbar and, on
 * success, builds the list. A pull also calls setDateData, so its result takes the same path and
 * rebuilds the list with a new adapter.
 */
package com.soltazo.zhihuhot.past_hot.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.past_hot.adapter.PastHistoryDateAdapter;
import com.soltazo.zhihuhot.past_hot.bean.PastHotDateBean;
import com.soltazo.zhihuhot.past_hot.presenter.PastHotDatePresenter;
import com.soltazo.zhihuhot.utils.SnackbarUtil;

import java.util.List;

public class PastHotDateView extends Fragment implements IPastHotDateView {
    private View rootView;
    private PastHotDatePresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Both this field and adapter stay null until the first successful load reaches listInit.
     */
    private ListView pastHotDateListview;
    private PastHistoryDateAdapter adapter;

    public PastHotDateView() {
        // The presenter is created with the fragment and keeps a reference to it for the
        // fragment's whole life.
        this.presenter = new PastHotDatePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_date, container, false);
        // Starting the fetch before refreshLayout is assigned works only because the result is
        // posted to the UI thread, and so runs after this method has returned. If it ran sooner,
        // hideLoading would dereference a null refreshLayout.
        presenter.setDateData();
        refreshLayoutInit(rootView);
        showLoading();
        return rootView;
    }

    @Override
    public void refreshLayoutInit(View rootView) {
        refreshLayout = rootView.findViewById(R.id.history_date_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary),
                getResources().getColor(R.color.primary_dark),
                getResources().getColor(R.color.primary_light),
                getResources().getColor(R.color.primary));
        // Offsets are in pixels: the spinner starts 100 above the top and settles 100 below it.
        refreshLayout.setProgressViewOffset(false, -100, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.setDateData();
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
    public void listInit(final List<PastHotDateBean> beanList) {
        // Each call makes a fresh adapter and click listener. The listener reads from the list
        // passed in, so positions always match the rows shown.
        pastHotDateListview = rootView.findViewById(R.id.history_date_list);
        adapter = new PastHistoryDateAdapter(beanList, getActivity());
        pastHotDateListview.setAdapter(adapter);
        pastHotDateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the third row (i = 2) opens PastHotAnswer with extra "date" set to
                // beanList.get(2).getDate().
                startActivity(new Intent().putExtra("date", beanList.get(i).getDate()).
                        setClass(getActivity(), PastHotAnswer.class));
            }
        });

    }

    @Override
    public void setListData(final List<PastHotDateBean> beanList) {
        // getActivity() is what reaches the UI thread here. After the user has left the screen the
        // fragment is detached and it is null: the result is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null covers every model failure: a bad HTTP status, an I/O error or unparsable
                // JSON.
                if (beanList == null) {
                    hideLoading();
                    SnackbarUtil.show(getView(), "加载失败，请重试", Snackbar.LENGTH_LONG);
                } else {
                    hideLoading();
                    SnackbarUtil.show(getView(), "加载成功", Snackbar.LENGTH_LONG);
                    listInit(beanList);
                }


            }
        });
    }

    @Override
    public void setListRefreshData(final List<PastHotDateBean> beanList) {
        // After the user has left the screen the fragment is detached: the result is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (beanList != null) {
                    // A non-null list view means listInit has already run. The existing adapter is
                    // then refilled in place, and notifyDataSetChanged is needed because
                    // setBeanList does not notify.
                    if (null!=pastHotDateListview) {
                        hideLoading();
                        SnackbarUtil.show(getView(), "刷新成功", Snackbar.LENGTH_LONG);
                        adapter.setBeanList(beanList);
                        adapter.notifyDataSetChanged();
                    } else {
                        hideLoading();
                        SnackbarUtil.show(getView(), "刷新成功", Snackbar.LENGTH_LONG);
                        // No list exists yet, so the first successful refresh builds it the same
                        // way an initial load does.
                        listInit(beanList);
                    }
                } else {
                    hideLoading();
                    SnackbarUtil.show(getView(), "刷新失败，请重试", Snackbar.LENGTH_LONG);
                }


            }
        });
    }
}
