/*
 * Feeds a ViewPager from two parallel lists. Page i shows the i-th entry of fragmentList, and its
 * tab title is the i-th entry of titleList, so titleList must be at least as long as fragmentList.
 */
package com.soltazo.zhihuhot.main.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的适配器：第 i 页是 fragmentList 的第 i 个，标题是 titleList 的第 i 个
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    public MainViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList,
                                List<String> titleList) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragmentList alone, so any titles beyond that count are never
        // read.
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
