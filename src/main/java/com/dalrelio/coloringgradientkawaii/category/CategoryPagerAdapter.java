/*
 * Feeds the tab pager one CategoryFragment per CategoryTab, using the shared list from
 * MyApplication, which is read once in the constructor. Each fragment gets the raw title as its
 * category, while the tab label shows the localized title.
 */
package com.dalrelio.coloringgradientkawaii.category;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrelio.coloringgradientkawaii.MyApplication;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<CategoryTab> categoryTabs;
    /**
     * Starts at 1 and changes only when getPageTitle is asked for a tab whose localized title is
     * "offline", so it is correct only after the titles have been read.
     */
    private int offlineTabPosition = 1;

    public CategoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        categoryTabs = MyApplication.getInstance().getCategoryTabs();
    }

    @Override
    public Fragment getItem(int position) {
        // With no list, getCount is zero, so the empty-category branch serves only as a guard.
        return CategoryFragment.newInstance(categoryTabs != null ? categoryTabs.get(position).getTitle() : "");
    }

    @Override
    public int getCount() {
        return categoryTabs != null ? categoryTabs.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (categoryTabs != null) {
            String localize = categoryTabs.get(position).getTitleLocalize();
            if (localize.equals("offline")) {
                offlineTabPosition = position;
            }
            return localize;
        }
        return "";
    }

    public int getOfflineTabPosition() {
        return offlineTabPosition;
    }
}
