/*
 * Supplies pages to an infinite pager, building a fresh fragment through FragmentsFactory on every
 * request with the current flags. The count starts at 3, drops by one on the first subscribed()
 * call and rises by one on the first promoInit() call. Repeated calls leave it unchanged, so after
 * both calls it is 3.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.popkovanton.infinitepagerlib.InfiniteFragmentPagerAdapter;

public class TopPagerAdapter extends InfiniteFragmentPagerAdapter {
    private int counter = 3;
    private boolean subscribed = false;
    private boolean promoLoad = false;

    public TopPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new FragmentsFactory()
                .setSubscribe(subscribed)
                .setPromoLoad(promoLoad)
                .getFragment(position);
    }

    @Override
    public int getCount() {
        return counter;
    }

    public void subscribed(){
        if(!subscribed){
            counter--;
        }
        subscribed = true;
        notifyDataSetChanged();
    }

    public void promoInit(){
        if(!promoLoad){
            counter++;
        }
        promoLoad = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // flag change reaches pages already shown.
        return POSITION_NONE;
    }
}
