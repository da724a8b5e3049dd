/*
 * Fragment that hosts two ranking tabs, most liked answers and most followed questions, in a view
 * pager with a tab strip. onCreateView inflates the layout and makes sure a fragment manager is
 * set. tabInit then creates new child fragments and binds them, with their titles, to the pager.
 */
package com.soltazo.zhihuhot.ranking.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.view.EverydayHotView;
import com.soltazo.zhihuhot.main.adapter.MainViewPagerAdapter;
import com.soltazo.zhihuhot.main.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class RankingView extends Fragment implements IRankingView{

    private View rootView;
    /**
     * Manager used by the pager adapter. It is set by the one-argument constructor, or taken from
     * getFragmentManager in onCreateView when null.
     */
    FragmentManager fragmentManager;

    public RankingView() {
    }

    /**
     * Lint flags non-default fragment constructors because the system recreates fragments through
     * the empty one, which drops this argument.
     */
    @SuppressLint("ValidFragment")
    public RankingView(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
        // A fragment that the system rebuilt through the empty constructor pages in the manager
        // that holds it, the one that the other constructor is given.
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        tabInit(rootView);
        return rootView;
    }

    @Override
    public void tabInit(View rootView) {
        TabLayout tabLayout = rootView.findViewById(R.id.ranking_tab_layout);

        MyViewPager viewPager = rootView.findViewById(R.id.ranking_view_pager);

        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add("点赞最多");
        tabTitleList.add("关注最多");

        List<Fragment> fragmentList = new ArrayList<>();

        // The answer tab reuses EverydayHotView, constructed with the history_answer_rank
        // argument.
        EverydayHotView historyRankingView = new EverydayHotView("history_answer_rank");
        HistoryQuestionView historyQuestionView = new HistoryQuestionView();

        fragmentList.add(historyRankingView);
        fragmentList.add(historyQuestionView);

        // Fragments and titles are paired by index, so both lists must stay in the same order.
        MainViewPagerAdapter mainViewPagerAdapter = new MainViewPagerAdapter(fragmentManager, fragmentList, tabTitleList);

        viewPager.setAdapter(mainViewPagerAdapter);

        //预加载
        viewPager.setOffscreenPageLimit(2);

        // The tabs take their labels from the pager adapter's page titles and follow page swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

}
