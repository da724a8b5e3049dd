/*
 * Builds the main screen: it inflates a layout that holds a tab bar and a custom pager. It then
 * fills the pager with three pages through MainViewPagerAdapter: two EverydayHotView instances,
 * created with "today" and "history", and one PastHotDateView. Finally it links the tabs to the
 * pager. The adapter's FragmentManager comes from the constructor or, when none was given, from
 * the fragment itself, so onCreateView resolves it before tabInit runs.
 */
package com.soltazo.zhihuhot.main.view;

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
import com.soltazo.zhihuhot.past_hot.view.PastHotDateView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {
    FragmentManager fragmentManager;

    public MainFragment() {
    }

    /**
     * Sets fragmentManager, which the pager adapter below receives.
     */
    @SuppressLint("ValidFragment")
    public MainFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // A fragment that the system rebuilt through the empty constructor pages in the manager
        // that holds it, the one that the other constructor is given.
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        tabInit(rootView);

        return rootView;
    }

    /**
     * The titles and the fragments are paired by index, so both lists must keep the same order and
     * the same length of three.
     */
    private void tabInit(View rootView) {
        TabLayout tabLayout = rootView.findViewById(R.id.main_tab_layout);
        MyViewPager viewPager = rootView.findViewById(R.id.main_view_pager);

        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add("每日最热");
        tabTitleList.add("历史最热");
        tabTitleList.add("往日最热");

        List<Fragment> fragmentList = new ArrayList<>();
        EverydayHotView everydayHotView = new EverydayHotView("today");
        EverydayHotView historyHotView = new EverydayHotView("history");
        PastHotDateView pastHotDateView = new PastHotDateView();
        fragmentList.add(everydayHotView);
        fragmentList.add(historyHotView);
        fragmentList.add(pastHotDateView);

        MainViewPagerAdapter mainViewPagerAdapter = new MainViewPagerAdapter(fragmentManager,
                fragmentList, tabTitleList);

        viewPager.setAdapter(mainViewPagerAdapter);
        // With three pages, no page has more than two neighbours, so a limit of 3 keeps every page
        // once it is created.
        viewPager.setOffscreenPageLimit(3);
        // The tabs are built from the pager's adapter, so this call must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

}
