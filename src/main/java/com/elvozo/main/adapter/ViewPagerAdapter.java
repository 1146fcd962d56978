/*
 * Serves a ViewPager's fragments and tab titles from a list and an array that setList supplies
 * together and that are matched by position.
 */
package com.elvozo.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：页面与标题按位置一一对应
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Empty until setList is called, so the pager shows no pages.
     */
    private ArrayList<Fragment> list = new ArrayList<>();
    private String[] titles;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the given references. titles needs an entry for each fragment position, because
     * getPageTitle indexes it directly.
     */
    public void setList(ArrayList<Fragment> list, String[] titles) {
        this.list = list;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
