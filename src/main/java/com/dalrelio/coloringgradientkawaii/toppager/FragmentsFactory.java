/*
 * Builds a new top-pager page for a position, choosing the page type from two flags set through
 * chained setters before getFragment is called. Position 0 gives the basic banner. Positions 1 and
 * 2 depend on the subscribe flag, and position 3 on the promo flag. Any other number falls back to
 * the basic banner.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import androidx.fragment.app.Fragment;

public class FragmentsFactory {
    private boolean isSubscribe;
    private boolean isPromoLoad;

    public FragmentsFactory setSubscribe(boolean isSubscribe){
        this.isSubscribe = isSubscribe;
        return this;
    }

    public FragmentsFactory setPromoLoad(boolean isPromoLoad){
        this.isPromoLoad = isPromoLoad;
        return this;
    }

    public Fragment getFragment(int fragmentNumber){
        // Example: with subscribe true, position 1 gives the share/rate page and 2 the promo page;
        // with it false, 1 gives the subscribe page and 2 the share/rate page.
        switch (fragmentNumber){
            case 0:
                return TopPagerFragmentBasic.newInstance(0);
            case 1:
                if (isSubscribe){
                    return TopPagerFragmentShareRate.newInstance(2);
                }else {
                    return TopPagerFragmentSubscribe.newInstance(1);
                }
            case 2:
                if (isSubscribe) {
                    return TopPagerFragmentPromo.newInstance();
                } else {
                    return TopPagerFragmentShareRate.newInstance(2);
                }
            case 3:
                if (isPromoLoad) {
                    return TopPagerFragmentPromo.newInstance();
                } else {
                    return TopPagerFragmentBasic.newInstance(0);
                }
        }
        return TopPagerFragmentBasic.newInstance(0);
    }

}
