package com.popkovanton.infinitepagerlib;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Stand-in for the outside infinite pager library's adapter. Pages are made anew by getItem
 * whenever the pager asks again, so a page set that changes shows its new pages.
 */
public abstract class InfiniteFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public InfiniteFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
