/*
 * Fragment that shows the hot questions for one date, fed by a presenter that it creates with that
 * date. onCreateView asks the presenter for the first page and shows the pull-to-refresh spinner.
 * The presenter answers through setListData, setListRefreshData or setListMoreData, which hop to
 * the UI thread, hide the spinner and then build, replace or extend the list. Pull-to-refresh
 * calls setRefreshData, and reaching the footer while scrolling calls setMoreData with the current
 * page, gated by loadFlag. A tapped item is counted for analytics and opened either in the Zhihu
 * app or in the in-app web view, based on a stored setting.
 */
package com.soltazo.zhihuhot.everyday_hot.view;

import android.annotation.SuppressLint;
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
import com.soltazo.zhihuhot.everyday_hot.adapter.EverydayHotAdapter;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.everyday_hot.presenter.EverydayHotPresenter;
import com.soltazo.zhihuhot.utils.SnackbarUtil;
import com.soltazo.zhihuhot.utils.ZhihuOpenDB;
import com.soltazo.zhihuhot.web.MyWebView;
import com.umeng.analytics.MobclickAgent;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EverydayHotView extends Fragment implements IEverydayHotView {

    private EverydayHotPresenter everydayHotPresenter;
    private String date;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private ListView everydayHotList;
    private EverydayHotAdapter everydayHotAdapter;
    private ProgressBar circleProgress;
    /**
     * Next page number passed to setMoreData; it is incremented after each request and reset to 1
     * after a successful refresh, so the first load-more asks for page 1 and the next asks for
     * page 2.
     */
    private int page = 1;
    /**
     * Load-more gate: 1 means a request may start, 0 means one is in flight; the onScroll listener
     * clears it and setListMoreData sets it back.
     */
    private int loadFlag = 1;
    /**
     * Used when the system rebuilds the fragment; date and presenter stay null until onCreateView
     * restores them from the arguments.
     */
    public EverydayHotView(){

    }

    /**
     * Lint flags fragments with non-default constructors; the annotation silences that, and the
     * arguments bundle covers re-creation.
     */
    @SuppressLint("ValidFragment")
    public EverydayHotView(String date){
        //activity传来的数据 默认日期
        this.date = date;
        // The system rebuilds a fragment through the empty constructor and hands it these
        // arguments again, so the date is kept in them too.
        Bundle arguments = new Bundle();
        arguments.putString("date", date);
        setArguments(arguments);
        // Every fragment method below calls this presenter; onCreateView builds it from the
        // arguments when the fragment was rebuilt.
        everydayHotPresenter = new EverydayHotPresenter(this,date);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_everyday_hot, container, false);
        // Null only on a rebuilt fragment, because the date constructor always creates the
        // presenter.
        if(everydayHotPresenter == null)
        {
            date = getArguments().getString("date");
            everydayHotPresenter = new EverydayHotPresenter(this,date);
        }

        everydayHotPresenter.getEverydayHotData();
        refreshLayoutInit(rootView);
        // Must follow refreshLayoutInit, which assigns refreshLayout; calling it earlier would
        // dereference null.
        showLoading();

        return rootView;
    }

    @Override
    public void refreshLayoutInit(View rootView) {
        refreshLayout = rootView.findViewById(R.id.everyday_hot_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary),
                getResources().getColor(R.color.primary_dark),
                getResources().getColor(R.color.primary_light),
                getResources().getColor(R.color.primary));
        // The spinner starts 100 px above the top and settles 100 px below it.
        refreshLayout.setProgressViewOffset(false, -100, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                everydayHotPresenter.setRefreshData();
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
    public void listInit(final List<EverydayHotBean> beanList) {

        // Reached from setListData, and from setListRefreshData when the first load failed, so the
        // list view, adapter and footer are built here.
        everydayHotList = rootView.findViewById(R.id.everyday_hot_list);

        everydayHotAdapter = new EverydayHotAdapter(beanList, getActivity());
        //底部加载动画
        circleProgress = new ProgressBar(getActivity());
        circleProgress.setIndeterminateDrawable(new CircularProgressDrawable
                .Builder(getActivity())
                .colors(getResources().getIntArray(R.array.progressbar_color))
                .sweepSpeed(1f)
                .strokeWidth(15f)
                .style(CircularProgressDrawable.Style.ROUNDED)
                .build());

        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView once an adapter is set. As the only footer, it sits after every item, so
        // positions 0..n-1 match beanList; it is not selectable, so a tap on it is no item click.
        everydayHotList.addFooterView(circleProgress, null, false);
        everydayHotList.setAdapter(everydayHotAdapter);

        //item点击事件
        everydayHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //统计回答点击情况
                countClick(beanList.get(position).getQuestionLink(),beanList.get(position).getTitle());

                    // Taps go to the Zhihu app when the stored setting is the string "true";
                    // otherwise the web view gets the link, title and whole bean in a bundle under
                    // "hot_view".
                    Bundle mBundle = new Bundle();
                    String url = beanList.get(position).getQuestionLink();

                    ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(getActivity());
                    if(zhihuOpenDB.getZhihuOpenStatus().equals("true"))
                    {
                        openZhihu(url);
                    }
                    else
                    {
                        mBundle.putString("url",url);
                        mBundle.putString("title", beanList.get(position).getTitle());
                        mBundle.putSerializable("model", beanList.get(position));
                        startActivity(new Intent().putExtra("hot_view",mBundle).setClass(getActivity(), MyWebView.class));
                    }
            }
        });

        everydayHotList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this holds once the footer row is on
                // screen; e.g. 20 items plus footer gives 21, and 14 first plus 7 visible reaches
                // it.
                if(firstVisibleItem +visibleItemCount == totalItemCount && totalItemCount != 0){


                    // onScroll fires repeatedly while the footer stays visible, and this check
                    // keeps it to one request until the result arrives.
                    if(loadFlag == 1){
                        loadFlag = 0;

                        Log.i("listview", "load");
                        everydayHotPresenter.setMoreData(page);

                        page += 1;
                    }

                }
            }
        });

    }

    @Override
    public void setListData(final List<EverydayHotBean> beanList) {
        // The presenter may deliver results off the main thread, so all view changes are posted to
        // the UI thread.
        // After the user has left the screen the fragment is detached: the result is dropped.
        Activity activity = getActivity();
        if(activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list is how the presenter reports failure; the spinner stops and the
                // list is left as it was.
                if(beanList.size() == 0) {
                    hideLoading();
                    SnackbarUtil.show(getView(), "加载失败,请重试", Snackbar.LENGTH_LONG);

                }
                else{

                    beanList.get(0).printAll();
                    hideLoading();
                    SnackbarUtil.show(getView(), "加载成功", Snackbar.LENGTH_LONG);
                    listInit(beanList);
                }
            }
        });

    }

    @Override
    public void setListRefreshData(final List<EverydayHotBean> beanList) {

        // After the user has left the screen the fragment is detached: the result is dropped.
        Activity activity = getActivity();
        if(activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(beanList.size() == 0) {
                    hideLoading();
                    SnackbarUtil.show(getView(), "刷新失败，请重试", Snackbar.LENGTH_LONG);
                }
                else
                {
                    // Null here means the first load failed and listInit never ran, so the refresh
                    // result builds the list from scratch.
                    if(everydayHotList != null)
                    {
                        hideLoading();
                        SnackbarUtil.show(getView(), "刷新成功", Snackbar.LENGTH_LONG);
                        Log.i("zhihuhot","listview not null");

                        // The adapter is kept and given the new list, so the footer and scroll
                        // listener from listInit stay attached.
                        everydayHotAdapter.setBeanList(beanList);
                        everydayHotAdapter.notifyDataSetChanged();
                        // The list starts again from its first page, so paging does too.
                        page = 1;

                        //更新后把点击事件更新
                        everydayHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                //统计回答点击情况
                                countClick(beanList.get(position).getQuestionLink(),beanList.get(position).getTitle());

                                //友盟统计知乎开启数据
                                MobclickAgent.onEvent(getActivity(),"open_zhihu");
                                Bundle mBundle = new Bundle();
                                String url = beanList.get(position).getQuestionLink();

                                ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(getActivity());
                                if(zhihuOpenDB.getZhihuOpenStatus().equals("true"))
                                {
                                    openZhihu(url);
                                }
                                else
                                {
                                    mBundle.putString("url",url);
                                    mBundle.putString("title",beanList.get(position).getTitle());
                                    mBundle.putSerializable("model", beanList.get(position));
                                    startActivity(new Intent().putExtra("hot_view",mBundle).setClass(getActivity(), MyWebView.class));
                                }
                            }
                        });

                    }
                    else
                    {
                        hideLoading();
                        SnackbarUtil.show(getView(), "刷新成功", Snackbar.LENGTH_LONG);
                        listInit(beanList);
                    }
                }
            }
        });
    }

    @Override
    public void setListMoreData(final List<EverydayHotBean> beanList) {

        // After the user has left the screen the fragment is detached: the result is dropped.
        Activity activity = getActivity();
        if(activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the footer spinner is restarted and loading is reopened, but page
                // keeps its incremented value.
                if(beanList.size() == 0) {
                    SnackbarUtil.show(getView(), "加载失败,请重试", Snackbar.LENGTH_LONG);
                    // Scrolling back three rows takes the footer off screen, so onScroll does not
                    // fire a new request at once; the user has to scroll down again to retry.
                    everydayHotList.smoothScrollToPosition(everydayHotList.getLastVisiblePosition()-3);

                    //重新显示进度条
                    everydayHotList.removeFooterView(circleProgress);
                    everydayHotList.addFooterView(circleProgress, null, false);
                    loadFlag = 1;

                }
                else
                {
                    SnackbarUtil.show(getView(), "加载成功", Snackbar.LENGTH_LONG);
                    everydayHotList.removeFooterView(circleProgress);
                    // The new page is appended to the adapter's own list, so positions keep
                    // counting on from the rows already shown.
                    everydayHotAdapter.getItems().addAll(beanList);
                    everydayHotAdapter.notifyDataSetChanged();

                    // Re-added after the adapter change so the footer again sits after the last
                    // appended item.
                    everydayHotList.addFooterView(circleProgress, null, false);
                    loadFlag = 1;
                }
            }
        });

    }

    @Override
    public void openZhihu(String url) {
        // The event is sent before the install check, so it is counted even when the download page
        // is opened instead.
        MobclickAgent.onEvent(getActivity(),"open_zhihu");
        try {
            //判断手机上是否安装了知乎
            getActivity().getPackageManager().getPackageInfo("com.zhihu.android", PackageManager.GET_ACTIVITIES);
            Intent intentZhihu = new Intent(Intent.ACTION_VIEW);
            // Setting the package makes the link open only in the Zhihu app, not in any browser
            // that could handle it.
            intentZhihu.setPackage("com.zhihu.android");
            intentZhihu.setData(Uri.parse(url));
            startActivity(intentZhihu);
        } catch (PackageManager.NameNotFoundException e) {
            SnackbarUtil.show(getView(), "您还没有安装知乎，带你去安装知乎咯", Snackbar.LENGTH_LONG);
            //如果没有安装知乎则下载
            Intent intentDownZhihu = new Intent(Intent.ACTION_VIEW);
            intentDownZhihu.setData(Uri.parse("http://api.zhihu.com/client/download/apk"));
            startActivity(intentDownZhihu);
            e.printStackTrace();
        }
    }

    @Override
    public void countClick(String answerID, String answerName) {
        // Callers pass the question link as answerID and the title as answerName, so the event's
        // answer_id holds a link.
        Map<String, String> map_value = new HashMap<String,String>();
        map_value.put("answer_id",answerID);
        map_value.put("answer_name", answerName);

        MobclickAgent.onEvent(getActivity(), "answer_click", map_value);
    }


}
